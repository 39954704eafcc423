/*
 * Base class holding the volatile running flag that consumer loops poll to decide whether to keep
 * going.
 */
package com.galravan.radar.core.observer;

@SuppressWarnings("all")
public abstract class ActiveObserver<D> {

    public volatile boolean running = true;

    public boolean isRunning() {
        return running;
    }
}
