/*
 * Listener that MemoryLeakKit registers on the leak module; it keeps the kit and defines no
 * methods of its own.
 */
package com.galravan.radar.memory.leak;

public class LeakConfigListener implements LeakCallbackHolder.Callback2 {

    public final MemoryLeakKit kit;

    public LeakConfigListener(MemoryLeakKit kit) {
        this.kit = kit;
    }

}
