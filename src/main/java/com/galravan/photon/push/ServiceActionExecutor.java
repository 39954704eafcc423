/*
 * Sends a named action with a Bundle to the remote IPushChannel, first filling in default channel
 * and package entries, and returns the service's reply Bundle.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ActionExecutor;
import com.galravan.photon.push.service.IPushChannel;
import com.galravan.photon.push.util.AppInfo;

public final class ServiceActionExecutor implements ActionExecutor {

	public IPushChannel service;
	public PushServiceConnection connection;

	public ServiceActionExecutor(PushServiceConnection connection, IPushChannel service) {
		this.connection = connection;
		this.service = service;
	}

	@Override
	public final Bundle execute(Bundle extras, String action) {
		try {
			// A null extras is replaced with a fresh Bundle so the defaults can still be added.
			if (extras == null) {
				extras = new Bundle();
			}
			String channelIdFromExtras = extras.getString("channel");
			// Values set by the caller win. For example, extras that already hold a package but no
			// channel get only the channel added. The caller's Bundle is changed in place.
			if (channelIdFromExtras == null) {
				extras.putString("channel", DeviceInfo.getChannelId());
			}
			String packageNameFromExtras = extras.getString("package");
			if (packageNameFromExtras == null) {
				extras.putString("package", AppInfo.getPackageName());
			}
			MDLog.i("MoPush-Channel", "*===* executeAction[%s] channelId=%s", action, extras.getString("channel"));
			return service.executeAction(extras, action);
		} catch (Throwable ex) {
			MDLog.printErrStackTrace("MoPush-Channel", ex);
		}
		return null;
	}
}
