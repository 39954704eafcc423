/*
 * A PushMessageReceiver that reports all five vendor push platforms as closed and ignores token
 * and command callbacks.
 */
package com.galravan.photon.push.service;

import com.galravan.photon.push.PushMessageReceiver;

public final class DisabledPushReceiver extends PushMessageReceiver {

	@Override
	public final boolean isOppoPushOpen() {
		return false;
	}

	@Override
	public final boolean isHuaweiPushOpen() {
		return false;
	}

	@Override
	public final boolean isVivoPushOpen() {
		return false;
	}

	@Override
	public final boolean isMeizuPushOpen() {
		return false;
	}

	@Override
	public final boolean isMiPushOpen() {
		return false;
	}

	@Override
	public final void onToken(int platform, String plugInPlatform, String token) {
	}

	@Override
	public final void onCommand(int platform, int cmd, String datas) {
	}
}
