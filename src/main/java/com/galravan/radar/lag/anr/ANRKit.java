/*
 * Starts one ANR watcher and stops it again, and reports its records as kit type 3. Start prefers
 * the native watcher and falls back to the thread-based watchdog when the native one did not
 * initialize. An AnrKitListener links the watcher back to this kit so that detected ANRs can be
 * logged.
 */
package com.galravan.radar.lag.anr;

import com.galravan.radar.core.Kit;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.lag.anr.anrwatchdog.ANRWatchdogWatcher;
import com.galravan.radar.lag.anr.arthacker.NativeANRWatcher;

public class ANRKit extends Kit {

  public AnrWatcher watcher;

  @Override
  public void innerStart() {
    // A second start while a watcher exists does nothing, so only one watcher runs at a time.
    if (watcher == null) {
      int currentApiVersion = android.os.Build.VERSION.SDK_INT;
      NativeANRWatcher nativeANRWatcher = new NativeANRWatcher();
      RadarLog.info("nativeANRWatcher enable: %b", nativeANRWatcher.isInitialized());
      AnrWatcher anrWatcher = nativeANRWatcher;
      // The fallback is chosen only by isInitialized(), so the uninitialized native instance is
      // dropped.
      if (!nativeANRWatcher.isInitialized()) {
        anrWatcher = new ANRWatchdogWatcher();
      }
      watcher = anrWatcher;
      watcher.setListener(new AnrKitListener(this));
      watcher.start();
    }
  }

  @Override
  public void stop() {
    isRunning = false;
    AnrWatcher w = watcher;
    if (w != null) {
      w.stop();
      // Clearing the field lets a later innerStart build and start a fresh watcher.
      watcher = null;
    }
  }

  @Override
  public int getType() {
    return 3;
  }

}
