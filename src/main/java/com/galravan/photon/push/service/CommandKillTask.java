/*
 * A Runnable that logs the command, source package, saved device id and channel id as the reason
 * for stopping, then stops the given service with stopSelf(). Its fields are set only in the
 * constructor and read in run().
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;

public final class CommandKillTask implements Runnable {
	public PushService service;
	public String command;
	public String fromPackage;
	public String savedDeviceId;
	public String channelId;
	public CommandKillTask(PushService service, String command, String fromPackage, String savedDeviceId, String channelId) {
		this.service = service;
		this.command = command;
		this.fromPackage = fromPackage;
		this.savedDeviceId = savedDeviceId;
		this.channelId = channelId;
	}

	@Override
	public final void run() {
		MDLog.e("MoPush-Channel", "exeCommand[%s] kill due to : fromPkg[%s] savedDeviceId[%s] != channelId[%s]", command, fromPackage, savedDeviceId, channelId);
		service.stopSelf();
	}
}
