/*
 * Starts real-time lag monitoring by creating one LagMonitor wired to a LagLogSink for this kit,
 * and stops it by detaching the monitor from the main Looper.
 */
package com.galravan.radar.lag.lag;

import android.os.Looper;

import com.galravan.radar.core.Kit;

/**
 * 实时卡顿监控
 */
public class LagKit extends Kit {

    public LagMonitor monitor;

    @Override
    public void innerStart() {
        if (monitor == null) {
            monitor = new LagMonitor();
            monitor.listener = new LagLogSink(this);
            monitor.start();
        }
    }

    @Override
    public void stop() {
        isRunning = false;
        if (monitor != null) {
            //取消
            Looper.getMainLooper().setMessageLogging(null);
            monitor.stackSampler.unregister();
            // Dropping the monitor lets the next innerStart build a fresh one and reread the
            // threshold.
            monitor = null;
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
