/*
 * Binds a new channel unconditionally, skipping both the watch check and any stored channel id.
 */
package com.galravan.photon.push;

public final class ChannelRebindTask implements Runnable {
    @Override
    public final void run() {
        ChannelHolder.channel.bindChannel(ChannelBridge.context, ChannelBridge.appId, ChannelBridge.appKey, ChannelBridge.connection);
    }
}
