/*
 * Base for ANR detectors, with start and stop left to subclasses.
 */
package com.galravan.radar.lag.anr;

import com.galravan.radar.core.api.RadarLog;

public abstract class AnrWatcher {
  public Listener listener;
  public interface Listener {

  }

  public void setListener(Listener listener) { //NOSONAR
    this.listener = listener;
  }

  /**
   * Null info is ignored, and with no listener the record is dropped. The listener must be an
   * AnrKitListener, because the cast routes the log to its kit.
   */
  public void recordAnr(AnrInfo anrInfo) {
    if (anrInfo == null) {
      return;
    }
    Listener listener = this.listener;
    if (listener != null) {
      AnrLogWriter writer = new AnrLogWriter();
      RadarLog.applyAnrInfo(writer, anrInfo);
      ((AnrKitListener) listener).kit.recordLog(writer);
    }
  }

  public abstract void start();
  public abstract void stop();
}
