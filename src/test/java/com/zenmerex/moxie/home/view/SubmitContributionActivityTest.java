/*
 * Checks how the contribution page turns a pick request's fileTypes array into the gallery mode it
 * starts. The pick helper sends a JSON request to the page's presenter, runs the main looper so
 * posted work completes, then takes the next activity started for result and returns its
 * GalleryParams. The test calls it three times on one activity: with image and video, with video
 * only, and with an empty array.
 */
package com.zenmerex.moxie.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import com.zenmerex.moxie.gallery.view.GalleryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contribution page: a pick request from the page opens the gallery in the mode its file types ask for. */
@RunWith(RobolectricTestRunner.class)
public class SubmitContributionActivityTest {

    /**
     * Each call consumes one started intent through getNextStartedActivityForResult, so every call
     * reads its own gallery launch. The JSON carries requestID r1, a limit of 3 files and the
     * title My looks.
     */
    private GalleryActivity.GalleryParams pick(SubmitContributionActivity activity, String fileTypes) {
        activity.getPresenter().pickFile("{\"requestID\":\"r1\",\"numberOfFiles\":3,\"fileTypes\":" + fileTypes + ",\"title\":\"My looks\"}");
        // Idling the main looper runs whatever the presenter posted, so the gallery launch is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("gallery params");
    }

    @Test
    public void pickRequestOpensTheGalleryForTheAskedTypes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitContributionActivity.class);
        intent.putExtra("p_web_url", "https://example.com/contribute");
        SubmitContributionActivity activity = Robolectric.buildActivity(SubmitContributionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Asking for both types gives type 3, video alone gives 2 and an empty array gives 1.
        // numberOfFiles 3 comes back as maxSelectCount 3, and the title passes through unchanged.
        GalleryActivity.GalleryParams both = pick(activity, "[\"image\",\"video\"]");
        assertEquals(3, both.getType());
        assertEquals("My looks", both.getTitle());
        assertEquals(3, both.getMaxSelectCount());
        assertEquals(2, pick(activity, "[\"video\"]").getType());
        assertEquals(1, pick(activity, "[]").getType());
    }
}
