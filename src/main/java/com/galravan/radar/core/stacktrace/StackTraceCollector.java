/*
 * Per-consumer buffer for main-thread stack snapshots. Once registered with the StackTraceManager
 * singleton, it gets snapshots from the sampler thread while enabled is true, and drainStacks
 * hands them over in arrival order.
 */
package com.galravan.radar.core.stacktrace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class StackTraceCollector {

    /**
     * Volatile so that writes are seen by the sampler thread, which checks the flag on every pass.
     */
    public volatile boolean enabled = false;
    public LinkedBlockingQueue<StackTraceElement[]> pendingStacks = new LinkedBlockingQueue<>();

    public StackTraceCollector(boolean init) {
        enabled = init;
    }

    public void register() {
        // First access to ManagerHolder.instance creates the manager and so starts the sampler
        // thread.
        StackTraceManager.ManagerHolder.instance.addCollector(this);
    }

    public void unregister() {
        StackTraceManager.ManagerHolder.instance.removeCollector(this);
    }

    public List<StackTraceElement[]> drainStacks() {
        // A disabled collector returns null and leaves any queued snapshots in place.
        if (!enabled) {
            // if this dumper is not working, just return
            return null;
        }
        if (pendingStacks.isEmpty()) {
            // no stacks, return null
            return null;
        }

        List<StackTraceElement[]> stacks = new ArrayList<>(pendingStacks.size());
        // Moves every available snapshot into the list; the list grows if more arrived after
        // size() was read.
        pendingStacks.drainTo(stacks);

        return stacks;
    }
}
