/*
 * Makes sure a push channel exists: when the executor's watch result reports has_channel it
 * signals readiness and stops, otherwise it restores a stored channel id or binds a new channel
 * over the shared ChannelBridge connection.
 */
package com.galravan.photon.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ActionExecutor;

public final class ChannelBindTask implements Runnable {
    @Override
    public final void run() {
        ActionExecutor executor = ChannelBridge.connection.getExecutor();
        if (executor != null) {
            Bundle result = executor.execute(null, "watch");
            // A null bundle counts as no channel, so the task falls through to restore or bind.
            boolean hasChannel = result != null && result.getBoolean("has_channel");
            if (hasChannel) {
                MDLog.e("MoPush-Channel", "当前已有通道并可用，无需再绑定或建立", null);
                ChannelBridge.notifyChannelReady();
                return;
            }
        }

        String restoredChannelId = ChannelHolder.channel.restoreChannelId(ChannelBridge.context);
        // A null or empty stored id leads to a fresh bind instead of a restore.
        if (!TextUtils.isEmpty(restoredChannelId)) {
            ChannelHolder.channel.restoreChannel(ChannelBridge.context, ChannelBridge.appId, ChannelBridge.appKey, restoredChannelId, ChannelBridge.connection);
        } else {
            ChannelHolder.channel.bindChannel(ChannelBridge.context, ChannelBridge.appId, ChannelBridge.appKey, ChannelBridge.connection);
        }
    }
}
