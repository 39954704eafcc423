/*
 * Runnable that MemoryLeakKit hands to LeakManager as its pending task; running it flushes the
 * leak watcher's pending checks.
 */
package com.galravan.radar.memory.leak;

public class LeakWatchStarter implements Runnable {

    public final MemoryLeakKit kit;

    public LeakWatchStarter(MemoryLeakKit kit) {
        this.kit = kit;
    }

    @Override
    public void run() {
        kit.watcher.leakWatcher.checkTask.flushPending();
    }

}
