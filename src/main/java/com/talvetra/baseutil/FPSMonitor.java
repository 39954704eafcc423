/*
 * Measures the main thread's frame rate by counting Choreographer callbacks. start and stop post
 * to the main looper, so the started flag, the frame callback and the counters are changed only on
 * that thread. Each frame runs onSync, which closes a window once at least a second has passed,
 * then reschedules itself. Each window's rate is added to a FrameCollectItem, and getFPS returns
 * the average of those windows and discards them.
 */
package com.talvetra.baseutil;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * fps计算
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FPSMonitor {
    public static final String TAG = "FPSMonitor";
    public FrameCallback mFrameCallback;
    /**
     * Rate of the last completed window, capped at 60.
     */
    public volatile int FPS;
    public AtomicBoolean mIsStarted;


    public long mLastTimeNanos;
    public int mClockFrame;
    /**
     * Created on the first completed window after start or after a getFPS call; getFPS reads it
     * and sets it back to null.
     */
    public volatile FrameCollectItem item;

    public static Handler sHandle = new Handler(Looper.getMainLooper());

    private static class Singleton {
        public static FPSMonitor INSTANCE = new FPSMonitor();
    }

    public static FPSMonitor get() {
        return Singleton.INSTANCE;
    }

    private FPSMonitor() {
        mFrameCallback = new FrameCallback(this);
        mIsStarted = new AtomicBoolean(false);

    }

    private static class FrameCallback implements Choreographer.FrameCallback {
        /**
         * Once the monitor has been collected, doFrame returns without rescheduling, which ends
         * the callback loop.
         */
        public final WeakReference<FPSMonitor> mRef;

        public FrameCallback(FPSMonitor fpsMonitor) {
            mRef = new WeakReference<>(fpsMonitor);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            FPSMonitor monitor = mRef.get();
            // 上一次的跟这次比对
            if (null == monitor) {
                return;
            }
            monitor.onSync(frameTimeNanos);
        }
    }

    private void onSync(long frameTimeNanos) {
        // Zero means no window has been opened, so the first frame only records the start time.
        if (mLastTimeNanos == 0) {
            mLastTimeNanos = frameTimeNanos;
            mClockFrame = 0;
        } else {
            mClockFrame++;
            // Example: at 16.7 ms per frame the 60th frame after the start arrives about 1000 ms
            // later, so mClockFrame is 60 and FPS becomes 60.
            long skipMills = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos - mLastTimeNanos);
            if (skipMills >= 1000) {
                FPS = Math.min(60, mClockFrame);
                mLastTimeNanos = frameTimeNanos;
                mClockFrame = 0;
                if (item == null) {
                    item = new FrameCollectItem();
                }
                item.collect(FPS);
            }
        }
        // Choreographer callbacks fire only once, so the callback must be posted again each frame
        // to keep measuring.
        scheduleNextVSync();
    }

    private void reset() {
        mLastTimeNanos = 0;
        mClockFrame = 0;
        FPS = 0;
        item = null;
    }

    private void scheduleNextVSync() {
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    /**
     * With no completed window since the last call, this returns the last window's FPS instead of
     * an average.
     */
    public int getFPS() {
        if (null == item) {
            return FPS;
        }
        float result = item.report();
        item = null;
        DebugLog.d(TAG, "getFPS: " + result + ", " + (Looper.myLooper() == Looper.getMainLooper()));
        return (int) result;
    }

    /**
     * -------------------------
     * 帧率统计->报日志的功能
     * --------------------------
     */
    private class FrameCollectItem {
        public AtomicInteger sumFrame = new AtomicInteger();
        public AtomicInteger sumCount = new AtomicInteger();

        public void collect(int fps) {
            sumCount.getAndIncrement();
            sumFrame.addAndGet(fps);
            DebugLog.d(TAG, "drop: " + sumCount + ", " + sumFrame + (Looper.myLooper() == Looper.getMainLooper()) + ", " + FPS);
        }

        public float report() {
            // Example: windows of 58, 60 and 50 give 168 / 3 = 56.
            float totalAvg = Math.min(60, sumFrame.floatValue() / sumCount.floatValue());
            DebugLog.d(TAG, "report: " + sumCount + ", " + sumFrame + ", " + totalAvg + (Looper.myLooper() == Looper.getMainLooper()));
            return totalAvg;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        DebugLog.d(TAG, "fps start: " + ", " + (Looper.myLooper() == Looper.getMainLooper()));
        sHandle.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so repeated start calls post the frame callback only
                // once.
                if (mIsStarted.get()) {
                    return;
                }
                mIsStarted.set(true);
                scheduleNextVSync();

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stop() {
        DebugLog.d(TAG, "fps stop: " + ", " + (Looper.myLooper() == Looper.getMainLooper()));
        sHandle.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsStarted.get()) {
                    return;
                }
                // Clearing mLastTimeNanos makes the next start open a new window instead of
                // measuring across the stopped gap.
                reset();
                Choreographer.getInstance().removeFrameCallback(mFrameCallback);
                mIsStarted.set(false);
            }
        });
    }
}
