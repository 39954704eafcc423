/*
 * Runs on the alert kit's handler when the app moves to the background and writes out any Java and
 * native peaks that are held, so an episode in progress is not lost once polling stops.
 */
package com.galravan.radar.memory.alert;

import com.galravan.radar.core.api.RadarLog;

public class PeakExportTask implements Runnable {

    public final AlertForegroundListener listener;

    public PeakExportTask(AlertForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MemoryPeakRecord peak = listener.kit.getJavaPeak();
        MemoryPeakRecord nativePeak = listener.kit.getNativePeak();
        // The peaks are cleared before recording so the next check starts a fresh episode.
        listener.kit.setJavaPeak(null);
        listener.kit.setNativePeak(null);
        if (peak != null) {
            RadarLog.info("切后台导出Java峰值", new Object[0]);
            listener.kit.recordPeak(peak);
        }
        if (nativePeak != null) {
            RadarLog.info("切后台导出Native峰值", new Object[0]);
            listener.kit.recordPeak(nativePeak);
        }
    }

}
