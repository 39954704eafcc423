package com.galravan.radar.lag.anr.anrwatchdog;

/**
 * Runs on the main thread; resets the watchdog tick and the detected flag.
 */
public class WatchdogTickRunnable implements Runnable {
  public final ANRWatchdog watchdog;

  public WatchdogTickRunnable(ANRWatchdog watchdog) {
    this.watchdog = watchdog;
  }

  /**
   * Clearing the tick tells the watchdog that the main thread ran this runnable within the
   * timeout.
   */
  public void run() {
    ANRWatchdog.setTick(this.watchdog,0L);
    ANRWatchdog.setAnrDetected(this.watchdog,false);
  }
}
