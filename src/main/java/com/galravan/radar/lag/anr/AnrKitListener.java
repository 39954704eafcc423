/*
 * Links a watcher's listener slot to the ANRKit that logs its records.
 */
package com.galravan.radar.lag.anr;

public class AnrKitListener implements AnrWatcher.Listener {
  public final ANRKit kit;

  public AnrKitListener(ANRKit kit) {
    this.kit = kit;
  }
}
