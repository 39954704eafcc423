/*
 * Builds and shows one system notification off the caller's thread. run submits an IconLoadTask to
 * TaskExecutor, waits a bounded time for the large icon, substitutes a default icon when none
 * arrives, and then passes the notify fields, the intent and the options to
 * NotificationHelper.showNotification. Icon failures never stop the notification from being shown.
 */
package com.galravan.photon.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.TaskExecutor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NotificationTask implements Runnable {

	public final MoNotify notify;
	public NotificationOptions options;
	public Intent intent;
	public Context context;
	
	public NotificationTask(MoNotify notify, Context context, Intent intent,
			NotificationOptions options) {
		super();
		this.notify = notify;
		this.context = context;
		this.intent = intent;
		this.options = options;
	}

	@Override
	public final void run() {
		// 异步加载 icon
		Bitmap iconBitmap = null;
		try {
			Future<Bitmap> future = null;
			try {
				// If submit throws, future stays null, so the get below throws and the outer
				// Throwable catch absorbs it, leaving iconBitmap null.
				future = TaskExecutor.submit(new IconLoadTask(this));
			} catch(Exception e) {
				MDLog.printErrStackTrace("MoPush-IMAGE", e);
			}
			try {
				//最多用10s来加载icon, 加载不回来也可以显示其余的内容
				iconBitmap = future.get(10, TimeUnit.SECONDS);
			} catch (ExecutionException e) {
				MDLog.printErrStackTrace("MoPush-Notify", e);
			} catch (InterruptedException e) {
				MDLog.printErrStackTrace("MoPush-Notify", e);
			} catch (TimeoutException e) {
				MDLog.printErrStackTrace("MoPush-Notify", e);
			}
		} catch(Throwable e) {
			MDLog.printErrStackTrace("MoPush-IMAGE", e);
		}

		Bitmap iconBitmap2 = iconBitmap;
		// Covers all three ways of getting no icon: the provider returned null, the load failed,
		// or it timed out.
		if (iconBitmap2 == null) {
			iconBitmap2 = NotificationHelper.getDefaultLargeIcon(context, notify);
		}
		// A timed-out icon future is not cancelled, so its load may keep running after the
		// notification is shown.
		NotificationHelper.showNotification(context, iconBitmap2,
				PhotonPushManager.iconProvider.getSmallIcon(notify.type),
				notify.title, notify.desc, notify.type, intent, options, notify.time, notify.data);
	}
}
