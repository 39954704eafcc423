/*
 * Sends a pass-through push broadcast to the app after AppStart.run, then checks the notification
 * that appears and the activity its tap starts. The notify JSON is stored as a string in the text
 * field of an outer message whose type is PushDispatcher.TYPE_NOTIFY. That message travels as
 * UTF-8 bytes in the msg_data extra. The test idles the main looper, polls the notification
 * manager, and fires the content intent.
 */
package com.galravan.photon.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenmerex.moxie.AppStart;
import com.zenmerex.moxie.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A notification pushed through a vendor push (Huawei pass-through) is shown, and a tap on it opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PassThroughNotifyTest {

    @Test
    public void passThroughNotifyIsShownAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.run();

        // toPkg is the app's own package. The title set here is what the assertion later reads
        // back from EXTRA_TITLE.
        JSONObject notify = new JSONObject().put("id", "n1").put("type", "comment").put("title", "New comment")
                .put("desc", "Someone replied").put("toPkg", app.getPackageName()).put("actionType", 1);
        JSONObject message = new JSONObject().put("id", "m1").put("type", PushDispatcher.TYPE_NOTIFY)
                .put("text", notify.toString());
        // as Huawei's push service hands a pass-through message to the app
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", message.toString().getBytes(StandardCharsets.UTF_8)));
        // Idling delivers the broadcast on the main looper. The notification may still be posted
        // later, so it is polled for below.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits up to 10000 ms, checking every 20 ms. If nothing appears, the size assertion fails
        // with 0.
        long end = System.currentTimeMillis() + 10000;
        while (notifications.size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New comment", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the PendingIntent and idling again records the started activity, whose class
        // must be SplashActivity.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
