/*
 * Relays third-party push events into the push manager and an optional receiver: a registration
 * result stores the token on the manager, logs it, notifies the receiver if present, then tells
 * the manager registration finished. Unregistration only logs, token queries read the manager's
 * stored token, and pass-through JSON becomes a message that is dispatched onward.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.thirdparty.PushBridge;
import com.galravan.photon.push.util.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPushCallback extends PushBridge {

    public PhotonPushManager manager;
    public PushMessageReceiver receiver;

    public ThirdPushCallback(PhotonPushManager manager, PushMessageReceiver receiver) {
        this.manager = manager;
        this.receiver = receiver;
    }

    @Override
    public synchronized void onPushRegisterResult(int regType, int code, String token) {
        // Stored first, so the manager already holds the new token before either notification
        // below runs.
        PhotonPushManager.setThirdPushToken(this.manager, token);
        MDLog.e("MoPush-ThirdNotify", "code:%d  token: %s", code, token);

        if (this.receiver != null) {
            this.receiver.onThirdPushRegisterResult(regType, code, token);
        }

        PhotonPushManager.onThirdPushRegistered(this.manager);
    }

    @Override
    public void onUnRegisterResult(int regType, int resultCode) {
        MDLog.e("MoPush-ThirdNotify", "code:%d  token: %s", resultCode, PhotonPushManager.getThirdPushToken(this.manager));
    }

    @Override
    public String getRegisteredToken() {
        return PhotonPushManager.getThirdPushToken(this.manager);
    }

    /**
     * Parses a pass-through payload (JSON with id, time, type, text) into a message and dispatches it.
     */
    @Override
    public void onReceivePassThroughMessage(int regType, String text) {
        // A null payload is dropped without logging, while malformed JSON is logged in the catch
        // and not dispatched.
        if (text == null) return;

        try {
            JSONObject jsonObj = new JSONObject(text);

            MoMessage msg = new MoMessage();
            // The opt getters return defaults ("" or 0) for missing keys instead of throwing, so
            // only unparseable text reaches the catch.
            msg.id = jsonObj.optString("id");
            // The destination package always comes from this app, never from the payload.
            msg.toPkg = AppInfo.getPackageName();
            msg.time = jsonObj.optLong("time");
            msg.type = jsonObj.optInt("type");
            msg.text = jsonObj.optString("text");

            MDLog.i("MOMOIM_PUSH", "onReceivePassThroughMessage [%d] <--:%s",
                    regType, msg.toString());
            MessageDispatcher.dispatch(msg);

        } catch (JSONException e) {
            MDLog.printErrStackTrace("MoPush-Notify", e);
        }
    }
}
