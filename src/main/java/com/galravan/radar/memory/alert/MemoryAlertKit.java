/*
 * Polls this process's memory every five seconds on its own handler thread and keeps, separately
 * for Java and native memory, the highest reading seen while usage stays above a configured ratio.
 * Java usage is measured against the VM's maximum heap, and native usage against the device's
 * available memory sampled on the first check. When usage falls back under the threshold, the held
 * peak is written out through recordLog and cleared, so each record covers one episode above the
 * threshold. Polling stops once the app has been in the background for more than three minutes,
 * and AlertForegroundListener restarts it.
 */
package com.galravan.radar.memory.alert;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galravan.radar.core.Kit;
import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.config.PerformConfig;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.DeviceInfoUtils;

public class MemoryAlertKit extends Kit {

    /**
     * Denominator for the Java ratio, read once when the class loads.
     */
    public static final long maxHeapBytes = Runtime.getRuntime().maxMemory();
    /**
     * Denominator for the native ratio; 0 means not yet sampled, and because it is static it is
     * filled on the first check and kept for the process's lifetime.
     */
    public static long baseAvailMem = 0;
    /**
     * One-element array holding this process's pid, built lazily for getProcessMemoryInfo and then
     * reused.
     */
    public static int[] pids;

    public Handler handler;
    public HandlerThread thread;
    /**
     * Wall-clock time of the last move to the background; scheduleCheck reads it only while
     * inBackground is true.
     */
    public long backgroundTime = 0;
    public boolean inBackground = false;

    //java的内存峰值
    public MemoryPeakRecord javaPeak;
    //native的内存峰值
    public MemoryPeakRecord nativePeak;

    //native内存报警阈值
    public double nativeThresholdRatio = -1.0;
    //java内存报警阈值
    public double javaThresholdRatio = -1.0;

    /**
     * Creates the worker thread and handler, then registers for foreground and background events.
     * A failure creating the thread is only printed and leaves handler null, so scheduleCheck
     * queues nothing. No check is queued here; the first one comes from the listener's
     * onForeground.
     */
    @Override
    public void innerStart() {
        try {
            thread = new HandlerThread("radar-mem-alert-thread");
            thread.start();
            handler = new MemoryAlertHandler(this, thread.getLooper());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        PagePathTracker.getInstance().listeners.add(new AlertForegroundListener(this));
    }

    /**
     * Ends the check loop by quitting the worker thread's looper.
     */
    @Override
    public void stop() {
        isRunning = false;
        try {
            if (thread != null) {
                thread.quit();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Takes one sample and either updates or flushes each peak. It runs on the handler thread
     * through message 257, and PeakExportTask is posted to the same handler, so the peak fields
     * are read and cleared on that one thread.
     */
    public final void checkMemory() {
        ActivityManager activityManager = (ActivityManager) Radar.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outMemoryInfo = new ActivityManager.MemoryInfo();
        // Device available memory is sampled only once; if ActivityManager is missing or reports
        // nothing, DeviceInfoUtils supplies the value.
        if (baseAvailMem == 0) {
            if (activityManager != null) {
                activityManager.getMemoryInfo(outMemoryInfo);
            }
            if (outMemoryInfo.availMem <= 0) {
                outMemoryInfo.availMem = DeviceInfoUtils.getMemAvailable();
            }
            baseAvailMem = outMemoryInfo.availMem;
        }

        // Per-process PSS from ActivityManager is preferred; without it, Debug reads the figures
        // for the current process directly.
        Debug.MemoryInfo memInfo = null;
        if (activityManager != null) {
            if (pids == null) {
                pids = new int[]{Process.myPid()};
            }
            Debug.MemoryInfo[] manyInfo = activityManager.getProcessMemoryInfo(pids);
            if (manyInfo != null && manyInfo.length != 0) {
                memInfo = manyInfo[0];
            }
        }
        if (memInfo == null) {
            memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
        }

        // When nativePss is unreported, the native heap's allocated bytes are converted to KB so
        // that both sources are in the same unit.
        if (memInfo.nativePss <= 0) {
            memInfo.nativePss = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
        }
        // PSS values are in KB and are multiplied to bytes to compare with the byte totals.
        // Example: dalvikPss 65536 KB gives 67108864 bytes, which is 0.25 of a 256 MB max heap.
        long jMem = memInfo.dalvikPss * 1024;
        long jTotal = maxHeapBytes;
        long nMem = memInfo.nativePss * 1024;
        long nTotal = baseAvailMem;
        double jRatio = getJavaThresholdRatio();
        double nRatio = getNativeThresholdRatio();
        // A reading counts only when the total is known, usage is below it and usage/total exceeds
        // the ratio. Example with ratio 0.8: 220 MB of a 256 MB heap is 0.86, so a record is made
        // and the logged percent is 85 after integer division; 150 MB is 0.59, which flushes any
        // held peak instead.
        if (jTotal > 0 && (jMem < jTotal) && ((double) jMem * 1.0D / (double) jTotal) > jRatio) {
            RadarLog.info("java 内存报警！！！" + (jMem / (1024 * 1024)) + "  percent: " + (jMem * 100 / jTotal), new Object[0]);
            // The record stores total and current in MB, type 1 for Java, and the current page and
            // page path.
            MemoryPeakRecord peakRecord = new MemoryPeakRecord(PagePathTracker.getInstance().getCurrentPage(), jTotal / (1024 * 1024), jMem / (1024 * 1024), 1, PagePathTracker.getInstance().toJsonArray());
            peakRecord.setCompletePageName(PagePathTracker.getInstance().getCurrentPath());
            // Only the highest reading of the current episode is kept; an equal reading keeps the
            // earlier record.
            if (javaPeak == null) {
                javaPeak = peakRecord;
            } else if (peakRecord.currentRam > javaPeak.currentRam) {
                javaPeak = peakRecord;
            }
        } else {
            // 重置peak，将之前的数据写入
            if (javaPeak != null) {
                recordLog(javaPeak);
                javaPeak = null;
                RadarLog.info("写入Java峰值数据", new Object[0]);
            }
        }

        // Same logic for native memory, measured against baseAvailMem and stored as type 2.
        if (nTotal > 0 && (nMem < nTotal && (double) nMem * 1.0D / (double) nTotal > nRatio)) {
            RadarLog.info("native 内存报警！！！" + (nMem / (1024 * 1024)) + "  percent: " + (nMem * 100 / nTotal), new Object[0]);
            MemoryPeakRecord peakRecord = new MemoryPeakRecord(PagePathTracker.getInstance().getCurrentPage(), nTotal / (1024 * 1024), nMem / (1024 * 1024), 2, PagePathTracker.getInstance().toJsonArray());
            peakRecord.setCompletePageName(PagePathTracker.getInstance().getCurrentPath());
            if (nativePeak == null) {
                nativePeak = peakRecord;
            } else if (peakRecord.currentRam > nativePeak.currentRam) {
                nativePeak = peakRecord;
            }
        } else {
            if (nativePeak != null) {
                recordLog(nativePeak);
                nativePeak = null;
                RadarLog.info("写入Native峰值数据", new Object[0]);
            }
        }
    }

    /**
     * Reads the ratio from PerformConfig on first use and caches it; if the configured value is
     * negative, it is read again on every call.
     */
    public final double getNativeThresholdRatio() {
        if (nativeThresholdRatio < 0) {
            nativeThresholdRatio = PerformConfig.getInstance().getMemMaxRatioNative();
        }
        return nativeThresholdRatio;
    }

    public final double getJavaThresholdRatio() {
        if (javaThresholdRatio < 0) {
            javaThresholdRatio = PerformConfig.getInstance().getMemMaxRatioJava();
        }
        return javaThresholdRatio;
    }

    /**
     * Queues the next check five seconds out unless the app has been in the background longer than
     * three minutes. Once it returns early, the loop stays stopped until onForeground calls this
     * again.
     */
    public final void scheduleCheck() {
        // 后台超过三分钟 停止数据采集
        long threeMinuteMillis = 3 * 60 * 1000;
        if (inBackground) {
            if (System.currentTimeMillis() - backgroundTime > threeMinuteMillis) {
                RadarLog.warn("进入后台超过3分钟，停止检测内存", new Object[0]);
                return;
            }
        }
        // Both are null if innerStart failed or never ran, and in that case nothing is queued.
        if (handler != null && thread != null) {
            handler.sendEmptyMessageDelayed(257, 5000);
        }
    }

    void setBackground(boolean background) {
        inBackground = background;
    }

    void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    Handler getHandler() {
        return handler;
    }

    MemoryPeakRecord getJavaPeak() {
        return javaPeak;
    }

    void setJavaPeak(MemoryPeakRecord javaPeak) {
        this.javaPeak = javaPeak;
    }

    MemoryPeakRecord getNativePeak() {
        return nativePeak;
    }

    MemoryPeakRecord setNativePeak(MemoryPeakRecord nativePeak) {
        this.nativePeak = nativePeak;
        return nativePeak;
    }

    /**
     * Package-level route to recordLog that PeakExportTask uses.
     */
    void recordPeak(LogEntry entry) {
        recordLog(entry);
    }

    @Override
    public int getType() {
        return 4;
    }

}
