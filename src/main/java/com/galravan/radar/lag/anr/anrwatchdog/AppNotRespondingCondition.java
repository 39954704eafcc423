/*
 * Watchdog condition that collects ANR info when the main thread misses a tick, and records it
 * only if the info is available.
 */
package com.galravan.radar.lag.anr.anrwatchdog;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.lag.anr.AnrInfo;

public class AppNotRespondingCondition implements ANRWatchdog.AnrCondition {
  public final ANRWatchdogWatcher watcher;

  public AppNotRespondingCondition(ANRWatchdogWatcher watcher) {
    this.watcher = watcher;
  }

  @Override public boolean shouldReportAnr() {
    // Returning false makes the watchdog check again every 1000 ms.
    if (watcher.watchdog == null) {
      return false;
    }
    RadarLog.info("onAppNotResponding, check ANR error");
    AnrInfo anrInfo =
        RadarLog.collectAnrInfo(Radar.getContext(), watcher.getStackInfoProvider());
    // Returning true sets anrDetected, which stops further reports until the main thread runs the
    // tick and clears it.
    if (anrInfo.available) {
      watcher.recordAnr(anrInfo);
      return true;
    } else {
      RadarLog.info("do not find ANR Message");
      return false;
    }
  }
}
