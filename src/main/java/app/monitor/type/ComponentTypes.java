/*
 * Posts a notification that, when tapped, fires an Intent as an activity start, a broadcast or a
 * service start, chosen by ComponentType. The short overload draws ids from a class-wide counter
 * under a lock, so concurrent callers get distinct ids and separate notifications. The long
 * overload takes the id itself, and the same number serves as both the PendingIntent request code
 * and the notification id.
 */
package app.monitor.type;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ComponentTypes {

    public static final String CHANNEL_ID = "radar_monitor";

    /**
     * Shared across all calls to the short overload; three calls use the ids 1, 2 and 3.
     */
    private static int nextId = 1;

    /**
     * Posts a notification that opens the intent's component, of the given kind, when tapped;
     * each call gets an id of its own.
     */
    public static void sendNotification(Context context, Intent intent, ComponentType type,
            String content, String title, String ticker) {
        int id;
        synchronized (ComponentTypes.class) {
            id = nextId++;
        }
        sendNotification(context, intent, type, content, title, ticker, id);
    }

    /**
     * Posts under the given id, so a later call with the same id replaces it.
     */
    public static void sendNotification(Context context, Intent intent, ComponentType type,
            String content, String title, String ticker, int id) {
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code and matching intent; FLAG_IMMUTABLE exists only from API 23, hence the
        // check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent;
        if (type == ComponentType.Broadcast) {
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);
        } else if (type == ComponentType.Service) {
            pendingIntent = PendingIntent.getService(context, id, intent, flags);
        } else {
            // Activity is the fallback for every type other than Broadcast and Service. The
            // NEW_TASK flag is added to the caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When no manager is returned, nothing is posted, although the PendingIntent has already
        // been created.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each call still leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radar",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(com.galravan.radar.core.R.drawable.cosmos_apm_icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // Posting under an id that is already showing replaces that notification; setAutoCancel
        // removes it when tapped.
        manager.notify(id, builder.build());
    }

    public enum ComponentType {
        Activity,
        Broadcast,
        Service,
        ;

        ComponentType() {
        }
    }


}
