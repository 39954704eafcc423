/*
 * Background loop that keeps sampling the main thread's stack for StackTraceManager's collectors.
 * Each pass scans the collectors list from last to first. If any collector is enabled, it takes
 * one main-thread snapshot, appends that same array to each enabled collector's pendingStacks and
 * sleeps 11 ms. Otherwise it sleeps 8 ms. The loop condition checks the interrupt flag of the
 * thread that runs it.
 */
package com.galravan.radar.core.stacktrace;

import android.os.Looper;

import com.galravan.radar.core.api.RadarLog;

public class MainThreadSampler implements Runnable {
    public final StackTraceManager manager;
    public Thread samplingThread;
    public Thread mainThread;

    public MainThreadSampler(StackTraceManager manager) {
        this.manager = manager;
        // The main thread is resolved once, from the main Looper, at construction.
        mainThread = Looper.getMainLooper().getThread();
    }

    @Override
    public void run() {
        if (samplingThread == null) {
            // The first thread to run the loop is recorded, and its interrupt flag is what the
            // while condition tests.
            samplingThread = Thread.currentThread();
        }

        while (!samplingThread.isInterrupted()) {
            boolean isCollectorWorking = false;
            for (int i = manager.collectors.size() - 1; i >= 0; i--) {
                StackTraceCollector collector = manager.collectors.get(i);
                if (collector != null && collector.enabled) {
                    isCollectorWorking = true;
                    break;
                }
            }
            if (isCollectorWorking) {
                // One snapshot per pass is shared by every enabled collector, so they all receive
                // the same array instance.
                StackTraceElement[] stacks = mainThread.getStackTrace();
                for (int i = manager.collectors.size() - 1; i >= 0; i--) {
                    StackTraceCollector collector = manager.collectors.get(i);
                    if (collector != null && collector.enabled) {
                        // only collect stack for alive collectors
                        collector.pendingStacks.add(stacks);
                    }
                }
                try {
                    Thread.sleep(11L);
                } catch (InterruptedException e) {
                    RadarLog.logThrowable(e);
                }
            } else {
                // no collectors enabled
                try {
                    Thread.sleep(8L);
                } catch (InterruptedException e) {
                    RadarLog.logThrowable(e);
                }
            }
        }
    }
}
