/*
 * Tracks the app moving between foreground and background by setting LeakWatcher.appExited, and
 * reschedules or cancels the watcher's shared check task on the leak thread to match.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.pagepath.ForegroundListener;

public class AppForegroundListener implements ForegroundListener {
    public final LeakModule mLeakModule;

    public AppForegroundListener(LeakModule module) {
        this.mLeakModule = module;
    }

    @Override
    public void onForeground() {
        LeakWatcher leakWatcher = mLeakModule.leakWatcher;
        leakWatcher.appExited.set(false);
        if (leakWatcher.immediateAnalysis) {
            RadarLog.info("app enter");
            // In immediate mode a check only proceeds after exit, so a check queued before
            // returning is dropped.
            leakWatcher.backgroundHandler.removeCallbacks(leakWatcher.checkTask);
        }
    }

    @Override
    public void onBackground() {
        LeakWatcher leakWatcher = mLeakModule.leakWatcher;
        leakWatcher.appExited.set(true);
        RadarLog.info("app exit");
        // Removing first keeps a single queued check. It then runs 10 s after leaving in immediate
        // mode, or 5 s otherwise.
        leakWatcher.backgroundHandler.removeCallbacks(leakWatcher.checkTask);
        leakWatcher.backgroundHandler.postDelayed(leakWatcher.checkTask,
                leakWatcher.immediateAnalysis ? 10000 : 5000);
    }
}
