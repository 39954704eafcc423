package com.galravan.radar.lag.anr.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.galravan.radar.core.api.RadarLog;

/**
 * A watchdog thread that detects when the UI thread has frozen. It posts a tick to the UI thread,
 * sleeps five seconds and, if the tick was not handled, asks the
 * {@link com.galravan.radar.lag.anr.anrwatchdog.ANRWatchdog.AnrCondition} whether an ANR should be
 * reported. When it is not reported, the check is repeated every second.
 */
public class ANRWatchdog extends Thread {

  public static final AnrCondition DEFAULT_CONDITION = new AnrErrorCondition();
  public static final InterruptHandler DEFAULT_HANDLER = new InterruptLogger();

  /**
   * Ticks are posted to the main looper, so they run only while the main thread is processing
   * messages.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public AnrCondition condition;
  public int timeoutMs;
  public boolean ignoreDebugger;
  public InterruptHandler interruptHandler;
  public final Runnable tickRunnable;

  /**
   * Volatile because the main thread clears these while the watchdog thread reads them.
   */
  public volatile long tick;
  public volatile boolean anrDetected;

  public interface InterruptHandler {
  }

  /** Constructs a watchdog that checks the ui thread every five seconds by default */
  public ANRWatchdog() {
    this.tickRunnable = new WatchdogTickRunnable(this);
    this.timeoutMs = 5000;
    this.ignoreDebugger = false;
    this.tick = 0L;
    this.anrDetected = false;
    this.condition = DEFAULT_CONDITION;
    this.interruptHandler = DEFAULT_HANDLER;
  }

  public static long setTick(ANRWatchdog watchdog, long tick) {
    watchdog.tick = tick;
    return tick;
  }

  @Override
  public void run() {

    setName("|ANR-WatchDog|");

    while (!isInterrupted()) {
      // A tick is posted only after the previous one ran, so a stalled main thread never queues up
      // more ticks.
      boolean needPost = this.tick == 0L;
      this.tick = 1L;
      if (needPost) {
        try {
          this.mainHandler.post(this.tickRunnable);
        } catch (Exception e) {
          RadarLog.error(e);
          // When posting fails, the tick is reset on this thread so the next pass does not count
          // the failure as a freeze.
          this.tickRunnable.run();
        }
      }

      try {
        Thread.sleep((long)this.timeoutMs);
      } catch (InterruptedException e) {
        ((InterruptLogger) this.interruptHandler).logInterrupted(e);
        return;
      }

      // A freeze is checked once per stall; anrDetected stays set until the main thread clears it.
      if (this.tick != 0L && !this.anrDetected) {
        if (this.ignoreDebugger || !Debug.isDebuggerConnected() &&
                !Debug.waitingForDebugger()) {
          if (this.condition.shouldReportAnr()) {
            // After a report the interval returns to 5000 ms. When no ANR is confirmed it drops to
            // 1000 ms, so the freeze is checked again every second.
            this.timeoutMs = 5000;
            this.anrDetected = true;
          } else {
            this.timeoutMs = 1000;
            this.anrDetected = false;
          }
        } else {
          RadarLog.warn("ANRWatchdog: An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
          // Marked as detected while a debugger is attached, so the warning is not repeated every
          // cycle.
          this.anrDetected = true;
        }
      }
    }
  }

  public static boolean setAnrDetected(ANRWatchdog watchdog, boolean anrDetected) {
    watchdog.anrDetected = anrDetected;
    return anrDetected;
  }

  public interface AnrCondition {

    public abstract boolean shouldReportAnr();
  }



}
