/*
 * Tests the show input screen along three paths that all start from open. That helper builds the
 * activity with a title, type 2, clip c1 and empty starting text, under a paused choreographer.
 * After typing, tapping the picture area starts ClipFusionResultActivity for a result. The path it
 * returns is what the send button needs: with it, sending finishes and returns both text and path;
 * without it, sending shows a toast and keeps the screen open.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.zenmerex.moxie.gallery.view.ClipFusionResultActivity;
import com.zenmerex.pep.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Posting a buyer's show: the screen settles once shown; the text goes back with a picture chosen from the clip's results, never without one. */
@RunWith(RobolectricTestRunner.class)
public class CardShowInputActivityTest {

    /**
     * The choreographer settings are applied before the activity is built, so its first frames
     * already follow them.
     */
    private CardShowInputActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardShowInputActivity.class)
                .putExtra("key_tittle", "show")
                .putExtra("key_type", 2)
                .putExtra("key_clip_id", "c1")
                .putExtra("key_init_content", "");
        // a frame every 16 ms of the test's clock, so that a layout loop cannot hold the main looper
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        return Robolectric.buildActivity(CardShowInputActivity.class, intent).setup().visible().get();
    }

    @Test
    public void settlesOnceVisible() {
        CardShowInputActivity activity = open();
        // 160 ms is ten frames at 16 ms. After them, the comment layout has no layout request
        // still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertFalse(activity.findViewById(R.id.commentLayout).isLayoutRequested());
    }

    @Test
    public void returnsTheTextWithThePictureChosenFromTheClip() {
        CardShowInputActivity activity = open();
        ((EditText) activity.findViewById(R.id.inputEditTxt)).setText("nice fit");
        activity.findViewById(R.id.imageLayout).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ClipFusionResultActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The picker's reply carries selected_photo. Idling lets the activity handle it before the
        // send click, which would otherwise see no picture.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_photo", "/sdcard/show.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.commentTv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The typed text comes back as result_content, and the chosen picture's path comes back
        // unchanged as result_img_path.
        assertEquals("nice fit", shadow.getResultIntent().getStringExtra("result_content"));
        assertEquals("/sdcard/show.jpg", shadow.getResultIntent().getStringExtra("result_img_path"));
    }

    @Test
    public void withoutAPictureItAsksForOneAndStays() {
        CardShowInputActivity activity = open();
        ((EditText) activity.findViewById(R.id.inputEditTxt)).setText("nice fit");
        // No picture has been chosen, so the send is refused even though text is present.
        activity.findViewById(R.id.commentTv).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.buyer_show_publish_need_choose_clothes_pic), ShadowToast.getTextOfLatestToast());
    }
}
