/*
 * Starts a bind to the app's own push service through an explicit-package intent carrying the app
 * id and key, either without a channel id so the service creates a channel or with one restored
 * from the "photon_push" preferences. bindService only starts the bind; PushServiceConnection
 * later hands the service to the given ChannelCallback.
 */
package com.galravan.photon.push;

import android.content.Context;
import android.content.Intent;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ChannelCallback;

/**
 * Binds the app to the push service, with a new channel or one kept from before.
 */
public final class PushChannel {

    public static final String ACTION = "com.galravan.photon.push.service.IPushChannel";

    /**
     * The argument is ignored.
     */
    public PushChannel(byte unused) {
    }

    /** The channel id kept on this device, or null. */
    public String restoreChannelId(Context context) {
        // Reads the p_channel_id key of the private "photon_push" preferences; null when none was
        // saved.
        return context.getSharedPreferences("photon_push", Context.MODE_PRIVATE).getString("p_channel_id", null);
    }

    public void restoreChannel(Context context, String appId, String appKey, String channelId, ChannelCallback callback) {
        bind(context, appId, appKey, channelId, callback);
    }

    public void bindChannel(Context context, String appId, String appKey, ChannelCallback callback) {
        bind(context, appId, appKey, null, callback);
    }

    private void bind(Context context, String appId, String appKey, String channelId, ChannelCallback callback) {
        Intent intent = new Intent(ACTION);
        // Limiting the intent to the app's own package makes it explicit, which bindService
        // requires for services from Android 5.0 on.
        intent.setPackage(context.getPackageName());
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        // Without a channel extra the service is asked for a new channel rather than resuming one.
        if (channelId != null) {
            intent.putExtra("channel", channelId);
        }
        // BIND_AUTO_CREATE starts the service if it is not running; the result only tells whether
        // binding began, and the connection arrives later through the callback.
        boolean bound = context.bindService(intent, new PushServiceConnection(this, callback), Context.BIND_AUTO_CREATE);
        MDLog.i("MoPush-Channel", "bind channel %s : %b", channelId, bound);
    }
}
