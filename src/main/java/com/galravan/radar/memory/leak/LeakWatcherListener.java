/*
 * Delay policy that MemoryLeakKit installs on the leak watcher; it keeps the kit and defines no
 * methods of its own.
 */
package com.galravan.radar.memory.leak;

public class LeakWatcherListener implements LeakWatcher.DelayPolicy {

    public final MemoryLeakKit kit;

    public LeakWatcherListener(MemoryLeakKit kit) {
        this.kit = kit;
    }

}
