/*
 * Listener declares no methods, so it only marks objects passed to addListener.
 */
package com.galravan.radar.memory.leak;

/**
 * The leak module as its kit sees it: listeners that hear of leaks, and the start of watching.
 */
public interface ILeakModule {

    interface Listener {
    }

    void addListener(Listener listener);

    void start();
}
