/*
 * Runnable that retries starting kits, and then services, only when the first start attempt
 * enabled no kit.
 */
package com.galravan.radar.core;

public final class KitStartTask implements Runnable {

    public final boolean kitsStarted;

    public KitStartTask(boolean kitsStarted) {
        this.kitsStarted = kitsStarted;
    }

    @Override
    public void run() {
        if (kitsStarted) {
            return;
        }

        if (Radar.startKits()) {
            Radar.startServices();
        }
    }
}
