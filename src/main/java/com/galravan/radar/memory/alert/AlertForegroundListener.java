/*
 * Switches the memory alert kit between foreground and background: foregrounding restarts periodic
 * checks, backgrounding stamps the time and posts a task that exports held peaks.
 */
package com.galravan.radar.memory.alert;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.pagepath.ForegroundListener;

public class AlertForegroundListener implements ForegroundListener {

    public final MemoryAlertKit kit;

    public AlertForegroundListener(MemoryAlertKit kit) {
        this.kit = kit;
    }

    @Override
    public void onForeground() {
        RadarLog.info("MemAlert 进入前台开始统计内存", new Object[0]);
        kit.setBackground(false);
        // Clears any queued check first so a second polling loop is not started.
        kit.getHandler().removeMessages(257);
        kit.scheduleCheck();
    }

    @Override
    public void onBackground() {
        RadarLog.info("MemAlert 进入后台", new Object[0]);
        kit.setBackground(true);
        kit.setBackgroundTime(System.currentTimeMillis());
        kit.getHandler().post(new PeakExportTask(this));
    }

}
