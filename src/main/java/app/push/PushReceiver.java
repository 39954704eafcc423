/*
 * Adjusts push notifications before they are shown. It picks the small icon by API level, fills in
 * a default channel id and holds back video result notices while the app is in the foreground. The
 * channels behind isHuaweiPushOpen, isMiPushOpen and isOppoPushOpen are on only when
 * AppStorage.debug is true, the other two are always off, and the token and command callbacks do
 * nothing.
 */
package app.push;

import android.os.Build;
import android.text.TextUtils;

import app.device.AppStorage;
import app.storage.lifecycle.AppStateHolder;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.PushMessageReceiver;
import com.galravan.photon.push.notification.MoNotify;
import com.zenmerex.pep.R;

public final class PushReceiver extends PushMessageReceiver {

	@Override
	public int getSmallIcon(String action) {
		// Android O and later get the round icon.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? R.mipmap.ic_notify_round
				: R.mipmap.ic_notify;
	}

	@Override
	public boolean onNotificationShow(MoNotify notify) {
		// From Android O a notification needs a channel, so an empty id falls back to the app's
		// default channel.
		if (TextUtils.isEmpty(notify.channelId)) {
			notify.channelId = "com.zenmerex.moxie.default";
		}
		boolean appForeground = AppStateHolder.appForeground;
		// contains matches the text anywhere in the action, not only an exact action name.
		if (notify.action.contains("action_video_result") && appForeground) {
			MDLog.e("MOXIE-PUSH", "block push when foreground", null);
			// Returning before super.onNotificationShow skips the parent's handling of this
			// notification.
			return true;
		}
		MDLog.i("MOXIE-PUSH", "show push : %s", notify.action);

		return super.onNotificationShow(notify);
	}

	@Override
	public void onToken(int platform, String content, String info) {

	}

	@Override
	public void onCommand(int platform, int resCode, String info) {

	}

	@Override
	public boolean isHuaweiPushOpen() {
		return AppStorage.debug;
	}

	@Override
	public boolean isMiPushOpen() {
		return AppStorage.debug;
	}

	@Override
	public boolean isMeizuPushOpen() {
		return false;
	}

	@Override
	public boolean isOppoPushOpen() {
		return AppStorage.debug;
	}

	@Override
	public boolean isVivoPushOpen() {
		return false;
	}
}
