/*
 * Signs an account in against a fresh test server, opens either the follow list or the fans list,
 * and reads two things from it. It reads the toolbar title once it ends with the bracketed count,
 * and the first row's name after a manual layout. The controller is kept in a field so the After
 * hook can destroy whichever activity was opened and then sign out, leaving no shared state for
 * the next test.
 */
package com.zenmerex.moxie.usercenter.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.pep.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The follow and fans lists of the signed-in user (on the server stand-in Mo follows Lina). */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    /**
     * The wildcard lets one field hold either screen's controller; it stays null when a test fails
     * before building one.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void tearDown() {
        // the follow list registers with the process-wide FollowNotifier until destroyed
        if (controller != null) {
            controller.destroy();
        }
        TestSignIn.signOut();
    }

    @Test
    public void followedUserIsListedAndCounted() throws Exception {
        // Each number selects a different seeded account, so which list holds one entry depends on
        // the number chosen.
        TestSignIn.signIn(TestServer.start(), "13800000002");
        controller = Robolectric.buildActivity(FollowListActivity.class).setup();
        Activity activity = controller.get();
        // The expected title is the localized label followed by the count in brackets, for example
        // the follow label plus (1).
        assertEquals(activity.getString(R.string.relationship_follow) + "(1)", title(activity));
        assertEquals("Lina", firstName(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void fanIsListedAndCounted() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13800000001");
        controller = Robolectric.buildActivity(FansListActivity.class).setup();
        Activity activity = controller.get();
        assertEquals(activity.getString(R.string.relationship_follower) + "(1)", title(activity));
        assertEquals("Mo", firstName(activity.findViewById(R.id.recyclerview)));
    }

    /** The title once the server's list has arrived (it then shows the count). */
    private static String title(Activity activity) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.activity_view_toolbar);
        // The title ends with a closing bracket only once the count is appended, so a title
        // without the count keeps the wait going.
        waitUntil(() -> String.valueOf(toolbar.getTitle()).endsWith(")"));
        return String.valueOf(toolbar.getTitle());
    }

    private static String firstName(RecyclerView list) {
        // Measuring and laying out in a 1080 by 1920 box creates the row holders; without it
        // position 0 has no holder and the lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        return name.getText().toString();
    }
}
