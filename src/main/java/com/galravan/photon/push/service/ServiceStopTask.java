/*
 * Runnable that logs a device-ID mismatch for a MsgSendBinder action and then stops the binder's
 * PushService. The log records the action, the calling package, and the saved device ID next to
 * the channel ID it did not match.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;

public final class ServiceStopTask implements Runnable {
    public MsgSendBinder owner;
    public String action;
    public String fromPkg;
    public String channelId;
    public String savedDeviceId;

    public ServiceStopTask(MsgSendBinder owner, String action, String fromPkg, String savedDeviceId, String channelId) {
        this.owner = owner;
        this.action = action;
        this.fromPkg = fromPkg;
        this.savedDeviceId = savedDeviceId;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        MDLog.e("MoPush-Channel", "MsgSendBinder executeAction[%s] kill due to : fromPkg[%s] savedDeviceId[%s] != channelId[%s]", action, fromPkg, savedDeviceId, channelId);
        owner.service.stopSelf();
    }
}
