/*
 * Loads the large notification icon for a NotificationTask's notify.icon through
 * PhotonPushManager.iconProvider, as a Callable so a caller can wait on it with a timeout.
 */
package com.galravan.photon.push;

import android.graphics.Bitmap;

import com.galravan.mdlog.MDLog;

import java.util.concurrent.Callable;

public final class IconLoadTask implements Callable<Bitmap> {

	public NotificationTask task;
	
	public IconLoadTask(NotificationTask task) {
		this.task = task;
	}

	@Override
	public final Bitmap call() {
		Bitmap iconBitmap = null;
		try {
			iconBitmap = PhotonPushManager.iconProvider.getLargeIcon(task.notify.icon);
		} catch (Throwable e) {
			MDLog.printErrStackTrace("MoPush-Notify", e);
		}
		// Stays null when the provider throws, which makes NotificationTask fall back to its
		// default large icon.
		return iconBitmap;
	}
}
