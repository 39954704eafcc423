/*
 * Turns a MoNotify into a system notification. showNotify first lets the registered
 * PushMessageReceiver claim it, then builds the click intent and options and hands them to a
 * NotificationTask on the executor. showNotification does the posting: it picks the channel (and
 * creates it on Android O and later in channel mode), copies extra data into the click intent, and
 * applies sound, vibration and lights from the options. It then notifies under an id derived from
 * the type.
 */
package com.galravan.photon.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.notification.NotificationBuilder;
import com.galravan.photon.push.util.TaskExecutor;

import java.util.Map;

/**
 * Shows push notifications; a click goes to NotifyClickReceiver with the push in the intent.
 */
public final class NotificationHelper {

    private static final String DEFAULT_CHANNEL = "photon_push";

    /**
     * Shows the notification unless the app's receiver takes it; the icon loads in the background.
     */
    public static void showNotify(Context context, MoNotify notify) {
        PushMessageReceiver receiver = PhotonPushManager.iconProvider;
        // A true from the app's receiver ends the work here; no intent or task is made.
        if (receiver != null && receiver.onNotificationShow(notify)) {
            return;
        }
        Intent intent = new Intent(context, NotifyClickReceiver.class);
        // The whole MoNotify rides in the click intent under key_push_data, so it must be storable
        // as an intent extra.
        intent.putExtra("key_push_data", notify);
        NotificationOptions options = new NotificationOptions();
        options.channelName = notify.channelId;
        options.sound = true;
        options.lights = true;
        TaskExecutor.execute(new NotificationTask(notify, context, intent, options));
    }

    /** The app's icon, for a notification whose own icon did not load. */
    public static Bitmap getDefaultLargeIcon(Context context, MoNotify notify) {
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    /**
     * Posts the notification; one of each type shows at a time (a new one replaces it).
     */
    public static void showNotification(Context context, Bitmap largeIcon, int smallIcon, String title,
                                        String desc, String type, Intent intent, NotificationOptions options,
                                        long time, Map<String, String> data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = TextUtils.isEmpty(options.channelName) ? DEFAULT_CHANNEL : options.channelName;
        if (PhotonPushManager.CHANNEL_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The same type gives the same id, so a new push of that type replaces the one shown; a
        // null type uses id 0. The id is also the PendingIntent request code.
        int id = type == null ? 0 : type.hashCode();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Written before the PendingIntent is made, so these entries reach the click
                // receiver.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        NotificationBuilder builder = new NotificationBuilder(context)
                .setChannelId(channelId)
                .setTitle(title)
                .setText(desc)
                .setTicker(title)
                .setLargeIcon(largeIcon)
                .setAutoCancel(!options.ongoing);
        builder.setSmallIcon(smallIcon);
        if (time > 0) {
            builder.when = time;
        }
        if (options.sound) {
            Uri sound = TextUtils.isEmpty(options.ringtone)
                    ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(options.ringtone);
            builder.setSound(sound, null);
        }
        if (options.vibrate) {
            builder.setVibrate(new long[]{0, 300});
        }
        if (options.lights) {
            builder.setLights(0, 0, 0);
        }
        // FLAG_UPDATE_CURRENT puts the newest extras into an existing PendingIntent with this
        // request code, so a click on the replacing notification carries its own data.
        builder.setContentIntent(PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        if (options.ongoing) {
            // Set on the built Notification itself, so an ongoing push stays until code removes
            // it; auto-cancel is already off for it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        manager.notify(id, notification);
    }
}
