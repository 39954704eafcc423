/*
 * Handles a tapped push notification by recovering its payload from the broadcast intent and
 * opening the target the payload names. It first reads the payload as a serialized object, then as
 * JSON. Nothing launches unless the push app id is set and MessageDispatcher accepts the payload.
 * Failures while decoding or launching are logged and swallowed.
 */
package com.galravan.photon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastServiceIntent(intent);
        MoNotify notify = null;
        try {
            notify = (MoNotify) intent.getSerializableExtra("key_push_data");
        }catch (Throwable e){
            MDLog.printErrStackTrace("MoPush-Channel", e);
        }

        // JSON is tried only when the serialized extra was absent or failed to cast. An empty
        // string leaves notify null.
        if (notify==null){
            try {
                String data = intent.getStringExtra("key_push_json_data");
                if (!TextUtils.isEmpty(data)) {
                    notify = MoNotify.fromJson(data);
                }
            }catch (Throwable e){
                MDLog.printErrStackTrace("MoPush-Channel", e);
            }
        }

        // Checked after decoding, so a missing app id drops the click even for a valid payload.
        if (TextUtils.isEmpty(PhotonPushManager.APP_ID)){
            return;
        }

        try {
            if (MessageDispatcher.isInvalid(notify))
                return;
            // dispatch on the notification's action type: launch app, intent URI, or view URL
            switch (notify.actionType){
                case 1:
                    // Opens the launch entry of the package in toPkg. NEW_TASK is required because
                    // a receiver's context has no activity task.
                    Intent homeIntent = context.getPackageManager().getLaunchIntentForPackage(notify.toPkg);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (notify.data!=null){
                        homeIntent.putExtra("push_to", notify.data.get("to"));
                    }
                    context.startActivity(homeIntent);
                    break;
                case 2:
                    Intent intent1 = Intent.parseUri(notify.action, 0);
                    // With the selector and the URI-grant flags cleared, the parsed intent starts
                    // only what it names and carries no read, write, persistable or prefix URI
                    // grants.
                    intent1.setSelector(null);
                    intent1.setFlags(intent1.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (notify.data!=null){
                        intent1.putExtra("push_to", notify.data.get("to"));
                    }
                    context.startActivity(intent1);
                    break;
                case 3:
                    // Unlike the other cases, no push_to extra is added. The action string is
                    // handed as a URI to whatever handles ACTION_VIEW.
                    Intent browserIntent = new Intent();
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(notify.action));
                    context.startActivity(browserIntent);
                    break;
            }
        }catch (Throwable e){
            MDLog.printErrStackTrace("MoPush-", e);
        }
    }
}
