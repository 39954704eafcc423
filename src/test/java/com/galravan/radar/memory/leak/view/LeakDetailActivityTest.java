/*
 * Saves a two-step leak trace with LeakSaveTask, takes the notification it posts, and opens
 * LeakDetailActivity with the Intent stored in that notification's content PendingIntent. Once the
 * list adapter is set, every row's text is joined and must contain the leaking class named in the
 * trace.
 */
package com.galravan.radar.memory.leak.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.memory.leakcanary.LeakTrace;
import com.galravan.radar.memory.leakcanary.LeakTraceElement;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved leak raises a notification whose tap opens the detail page with the leak's trace. */
@RunWith(RobolectricTestRunner.class)
public class LeakDetailActivityTest {

    @Test
    public void notificationOpensRecordedLeak() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Radar.config = new RadarConfig.Builder(app, "test").analyzeLeakForeground(true).build();
        // The trace runs from the ActivityThread's static field to the DemoActivity reference;
        // DemoActivity is the class the rows must show.
        LeakTrace leak = new LeakTrace(Arrays.asList(
                new LeakTraceElement("android.app.ActivityThread", "sCurrentActivityThread"),
                new LeakTraceElement("com.zenmerex.moxie.DemoActivity", "this$0")));
        // run is called directly on the test thread, and idling then runs the work it posted to
        // the main looper before the notification is read.
        new LeakSaveTask(LeakManager.getInstance(), leak, new JSONArray()).run();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taking get(0) relies on this save having posted the first notification in the shadow
        // manager.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent reads the Intent inside the PendingIntent without sending it, so the
        // activity gets exactly the extras a tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        LeakDetailActivity activity = Robolectric.buildActivity(LeakDetailActivity.class, tap).setup().get();
        // The adapter is set asynchronously; waitUntil gives it up to 10000 ms.
        waitUntil(() -> activity.listView.getAdapter() != null, 10000);

        ListAdapter rows = activity.listView.getAdapter();
        StringBuilder trace = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is appended through its string form, so the check depends on what the items
            // print.
            trace.append(rows.getItem(i)).append('\n');
        }
        assertTrue(trace.toString(), trace.toString().contains("com.zenmerex.moxie.DemoActivity"));
    }
}
