/*
 * Logs, then delegates channel creation to ChannelBridge.createChannel on whatever thread runs it.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

public final class CreateChannelTask implements Runnable {
    @Override
    public final void run() {
        MDLog.i("MoPush-Channel", "createChannel", null);
        ChannelBridge.createChannel();
    }
}
