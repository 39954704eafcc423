/*
 * Routes incoming push content by type: non-notification types go straight to the app's receiver
 * as commands of platform 0, while type 1 is parsed as a MoNotify, checked by MessageDispatcher
 * and handed to a PushArrivedTask on a background thread.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.TaskExecutor;

/**
 * Gives a push's content to the app: a notification (type 1, its JSON) is shown, any other type
 * goes to the app's receiver as a command.
 */
public final class PushDispatcher {

    public static final int TYPE_NOTIFY = 1;

    /**
     * Created when the class initializes, so every caller shares one instance without locking.
     */
    private static final PushDispatcher instance = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return instance;
    }

    public void dispatch(String content, int type) {
        if (type != TYPE_NOTIFY) {
            // Without a receiver, command pushes are dropped silently.
            if (PhotonPushManager.iconProvider != null) {
                PhotonPushManager.iconProvider.onCommand(0, type, content);
            }
            return;
        }
        try {
            MoNotify notify = MoNotify.fromJson(content);
            // Invalid notifications are logged and dropped; a parse failure is caught below, so
            // dispatch never throws.
            if (MessageDispatcher.isInvalid(notify)) {
                MDLog.e("MoPush-Notify", "invalid notify %s", content);
                return;
            }
            TaskExecutor.execute(new PushArrivedTask(notify));
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-Notify", e);
        }
    }
}
