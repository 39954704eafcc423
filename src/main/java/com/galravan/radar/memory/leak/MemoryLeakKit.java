/*
 * Kit that wires up and starts leak watching: on its first start it builds a LeakModule, installs
 * the pending task, the delay policy and the listener, and reads whether leaks are analysed in the
 * foreground.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.Kit;
import com.galravan.radar.core.Radar;
import com.galravan.radar.memory.leak.view.LeakManager;

public class MemoryLeakKit extends Kit {

    public LeakModule watcher;
    public LeakCallbackHolder.Callback2 callback;
    public boolean analyzeInForeground = false;

    public MemoryLeakKit() {
        this.callback = new LeakConfigListener(this);
    }

    @Override
    public void innerStart() {
        // Setup runs once; later starts reuse the existing module and only call start again.
        if (watcher == null) {
            LeakModule watcher = new LeakModule();
            LeakManager.getInstance().pendingTask = new LeakWatchStarter(this);
            watcher.leakWatcher.delayPolicy = new LeakWatcherListener(this);
            this.watcher = watcher;
            this.watcher.addListener(callback);
            // Read only here, so the config value is fixed at the first start.
            this.analyzeInForeground = Radar.config.isAnalyzeLeakForeground();
        }
        this.watcher.start();
    }

    @Override
    public void stop() {
        isRunning = false;
        if (watcher != null) {
        }
    }

    @Override
    public int getType() {
        return 5;
    }

}
