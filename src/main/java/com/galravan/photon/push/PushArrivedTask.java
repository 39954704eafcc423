/*
 * Runnable that handles one arrived push message: for messages with multi set to 1 it removes and
 * then re-adds the id in NotifyIdUtil, then asks NotificationHelper to show it using the
 * application context.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.AppInfo;
import com.galravan.photon.push.util.NotifyIdUtil;

public final class PushArrivedTask implements Runnable {
	public MoNotify notify;
	
	public PushArrivedTask(MoNotify notify) {
		this.notify = notify;
	}

	@Override
	public final void run() {
		MDLog.i("MoPush-Notify", "onPushArrivedInner %s", notify);
		if (notify.multi == 1) {
			NotifyIdUtil.removeId(notify.id);
			NotifyIdUtil.addId(notify.id);
		}
		// Display errors are logged here rather than rethrown, so the thread running this task
		// never sees them.
		try {
			NotificationHelper.showNotify(AppInfo.context, notify);
		} catch (Throwable ex) {
			MDLog.printErrStackTrace("MoPush-", ex);
		}
	}
}
