/*
 * Holds one captured ANR as public fields: the thread stacks, the ANR message, whether a real ANR
 * was found, CPU rates before and after, and a reason. A Builder collects the values and copies
 * them in one step, and toString gives one readable line for logging.
 */
package com.galravan.radar.lag.anr;

import app.util.CommonUtils;

/**
 * a simple describe for ANRError
 */
public class AnrInfo {
  public ThreadStackProvider stackInfo;
  public String message;
  public boolean available;
  public double cpuRateBefore;
  public double cpuRateAfter;
  public String reason;

  public AnrInfo(Builder builder, AnrPlaceholder placeholder) {
    stackInfo = builder.stackInfo;
    message = builder.message;
    available = builder.available;
    cpuRateBefore = builder.cpuRateBefore;
    cpuRateAfter = builder.cpuRateAfter;
    reason = builder.reason;
  }

  @Override public String toString() {
    final StringBuilder sb = CommonUtils.newBuilderString("ANR{allStackInfo=");
    sb.append(stackInfo);
    sb.append(", ANRMessage='");
    CommonUtils.appendStringCharString(sb, message, '\'', ", isAvailable=");
    sb.append(available);
    sb.append(", cpuRateBefore=").append(cpuRateBefore);
    sb.append(", cpuRateAfter=").append(cpuRateAfter);
    sb.append(", reason='").append(reason).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * Mutable holder whose fields keep Java defaults (null, false, 0.0) until set.
   */
  public static final class Builder {
    public ThreadStackProvider stackInfo;
    public String message;
    public boolean available;
    public double cpuRateBefore;
    public double cpuRateAfter;
    public String reason;

    /**
     * Fields are copied, so changing the builder later does not affect the built AnrInfo.
     */
    public AnrInfo build() {
      return new AnrInfo(this, null);
    }
  }
}
