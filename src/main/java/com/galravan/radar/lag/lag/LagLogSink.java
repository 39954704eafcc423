/*
 * Holds the LagKit that LagMonitor.recordLag reads to store each lag log.
 */
package com.galravan.radar.lag.lag;

public class LagLogSink implements LagMonitor.Listener {

    public final LagKit kit;

    public LagLogSink(LagKit kit) {
        this.kit = kit;
    }

}
