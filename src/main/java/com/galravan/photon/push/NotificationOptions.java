/*
 * Mutable bag of per-notification display flags and a channel name, handed on to
 * NotificationHelper.showNotification.
 */
package com.galravan.photon.push;

public final class NotificationOptions {
	
	public String channelName;
	public String ringtone;
	public boolean sound;
	public boolean vibrate;
	public boolean lights;
	public boolean ongoing;
	public boolean badge;
	
	public NotificationOptions() {
		
	}

}
