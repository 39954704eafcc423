/*
 * Default ANRWatchdog condition: it throws RuntimeException("ANR_ERROR") instead of returning.
 */
package com.galravan.radar.lag.anr.anrwatchdog;

/**
 * 抛出异常函数
 */
public final class AnrErrorCondition implements ANRWatchdog.AnrCondition {

  @Override
  public boolean shouldReportAnr() {
    throw new RuntimeException("ANR_ERROR");
  }
}
