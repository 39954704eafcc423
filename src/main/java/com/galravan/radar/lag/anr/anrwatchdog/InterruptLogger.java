/*
 * Logs a RadarLog warning when the watchdog's sleep is interrupted, which ends its run loop.
 */
package com.galravan.radar.lag.anr.anrwatchdog;

import app.util.CommonUtils;
import com.galravan.radar.core.api.RadarLog;

/**
 * Log内容输出
 */
public final class InterruptLogger implements ANRWatchdog.InterruptHandler {
  public void logInterrupted(InterruptedException e) {
    RadarLog.warn(CommonUtils.newBuilderString("ANRWatchdog: Interrupted: ").append(e.getMessage()).toString());
  }
}
