/*
 * Routes incoming pass-through messages to this app's PushDispatcher and checks notifications for
 * a target package.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.AppInfo;

/**
 * Hands the messages that reach this device to the push dispatcher of this app.
 */
public final class MessageDispatcher {

    /**
     * A pass-through message (from a vendor push): dispatched when it is for this app.
     */
    public static void dispatch(MoMessage msg) {
        // TextUtils.equals accepts nulls, so a message with no target package is dropped as well.
        if (msg == null || !TextUtils.equals(msg.toPkg, AppInfo.getPackageName())) {
            // With msg null this passes a single null argument, so MDLog writes the pattern
            // unformatted as "drop message %s".
            MDLog.e("MoPush-Notify", "drop message %s", msg);
            return;
        }
        PushDispatcher.getInstance().dispatch(msg.text, msg.type);
    }

    /** A notification nobody can act on: none, or for no package. */
    public static boolean isInvalid(MoNotify notify) {
        return notify == null || TextUtils.isEmpty(notify.toPkg);
    }
}
