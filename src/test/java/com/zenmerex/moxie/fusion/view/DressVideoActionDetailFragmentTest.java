/*
 * Shows DressVideoActionDetailFragment for one video action parsed from JSON with Gson and watches
 * how it handles its detail request. With the test server down, it must show a toast, stay added
 * and keep getVideoAction null. With the server up, once the detail has loaded and the player has
 * stopped, its cover view must be visible.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video action sheet: when its detail cannot be loaded, the user is told and the sheet stays. */
@RunWith(RobolectricTestRunner.class)
public class DressVideoActionDetailFragmentTest {

    @Test
    public void aFailedDetailRequestIsToldAndTheSheetStays() throws Exception {
        TestServer.start();
        // The server is started and then taken down, so the sheet's detail request fails.
        TestServer.down();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only task_type, action_id, name and video are set; newInstance receives the parsed
        // object together with "c1".
        DressVideoActionBriefInfo action = new Gson().fromJson("{\"task_type\":1,\"action_id\":\"va1\",\"name\":\"Turn\",\"video\":\"/files/turn.mp4\"}",
                DressVideoActionBriefInfo.class);
        DressVideoActionDetailFragment sheet = DressVideoActionDetailFragment.Companion.newInstance(action, "c1");
        sheet.show(activity.getSupportFragmentManager(), "action");

        // The failure is reported asynchronously, so the test waits for the toast itself before
        // reading its text.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());
        assertNull(sheet.getVideoAction());
    }

    @Test
    public void theCoverShowsAgainWhenTheVideoStops() throws Exception {
        TestServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DressVideoActionBriefInfo action = new Gson().fromJson("{\"task_type\":1,\"action_id\":\"va1\",\"name\":\"Turn\",\"video\":\"/files/turn.mp4\"}",
                DressVideoActionBriefInfo.class);
        DressVideoActionDetailFragment sheet = DressVideoActionDetailFragment.Companion.newInstance(action, "c1");
        sheet.show(activity.getSupportFragmentManager(), "action");

        // the player starts, finds nothing more to play and stops: the cover is shown over the stopped video
        waitUntil(() -> sheet.isAdded() && sheet.getVideoAction() != null);
        // Idling runs the work queued after the detail arrived, including the player stopping,
        // before the cover is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sheet.getCoverView().getVisibility());
    }
}
