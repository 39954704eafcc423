/*
 * Holds the push service's executor between onConnected and onDisconnected so callers can check
 * whether the service is reachable.
 */
package com.galravan.photon.push.channel;

/**
 * The connection to the push service: holds its executor while connected.
 */
public class ChannelCallback {

    /**
     * Volatile because the connection callbacks and the callers of getExecutor can run on
     * different threads.
     */
    private volatile ActionExecutor executor;

    public void onConnected(ActionExecutor executor) {
        this.executor = executor;
    }

    public void onDisconnected() {
        this.executor = null;
    }

    /** null while the push service is not connected */
    public ActionExecutor getExecutor() {
        return executor;
    }
}
