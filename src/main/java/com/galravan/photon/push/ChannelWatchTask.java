/*
 * Sends a watch action through the connection's executor and ignores its result, logging any
 * failure, then marks ChannelBridge as watched.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ActionExecutor;

public final class ChannelWatchTask implements Runnable {
    @Override
    public final void run() {
        try {
            MDLog.e("MoPush-Channel", "ChannelBridge watchFixChannelIdChange", null);
            ActionExecutor executor = ChannelBridge.connection.getExecutor();
            if (executor != null) {
                executor.execute(null, "watch");
            }
        } catch (Throwable e) {
            MDLog.printErrStackTrace("MoPush-Channel", e);
        }
        // Sits after the try block, so the flag is set even when the executor is missing or the
        // call throws.
        ChannelBridge.setWatched(true);
    }
}
