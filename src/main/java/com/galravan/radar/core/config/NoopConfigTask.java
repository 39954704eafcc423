/*
 * Completion callback that ignores its PerformConfig argument and does nothing when run;
 * selectKits passes it when starting a fetch.
 */
package com.galravan.radar.core.config;

public class NoopConfigTask implements Runnable {

    public NoopConfigTask(PerformConfig performConfig) {
    }

    @Override
    public void run() {
    }
}
