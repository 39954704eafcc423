/*
 * Runs an ANRWatchdog thread whose condition collects and records an ANR. It also supplies stack
 * snapshots of all live threads.
 */
package com.galravan.radar.lag.anr.anrwatchdog;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.lag.anr.AnrWatcher;
import com.galravan.radar.lag.anr.ThreadStackProvider;

public class ANRWatchdogWatcher extends AnrWatcher {
  public ANRWatchdog watchdog;

  @Override public synchronized void start() {
    // Calling start while a watchdog exists does nothing.
    if (this.watchdog != null) {
      return;
    }

    ANRWatchdog watchdog = new ANRWatchdog();
    AppNotRespondingCondition condition = new AppNotRespondingCondition(this);
    watchdog.condition = condition;
    this.watchdog = watchdog;
    this.watchdog.start();
  }

  @Override public synchronized void stop() {
    // Interrupting ends the watchdog's sleep and its loop. The null then makes
    // AppNotRespondingCondition report nothing.
    watchdog.interrupt();
    watchdog = null;
  }

  public final ThreadStackProvider getStackInfoProvider(){
    RadarLog.info("use ANRStackTraceProvider");
    // Stacks are captured when this is called, during the ANR check.
    return new AllThreadsStackProvider(Thread.getAllStackTraces());
  }
}
