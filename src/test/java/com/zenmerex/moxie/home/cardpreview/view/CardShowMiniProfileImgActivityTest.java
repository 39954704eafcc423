/*
 * Opens a show's mini profile against the test server with no user signed in, using an image URL
 * on the server's files path. The test waits for the collect layout to get a click listener as the
 * sign that the clip's detail has arrived. It then clicks collect and checks that neither the
 * detail's like flag nor the label changes.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card show's mini profile: the clip's collect state comes from the server, and a refused collect changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class CardShowMiniProfileImgActivityTest {

    @Test
    public void showsTheCollectStateAndKeepsItWhenTheServerRefuses() throws Exception {
        MoxieServer server = TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardShowMiniProfileImgActivity.class)
                .putExtra("key_clip_id", "c1")
                .putExtra(CardShowMiniProfileImgActivity.clipTypeKey, 1)
                .putExtra("key_img_width", 16)
                .putExtra("key_img_height", 16)
                .putExtra("key_img_url", server.baseUrl() + "/files/rose.png");
        CardShowMiniProfileImgActivity activity = Robolectric.buildActivity(CardShowMiniProfileImgActivity.class, intent).setup().get();
        TextView collectTv = activity.findViewById(R.id.collectTv);
        String favorite = activity.getString(R.string.card_detail_favorite);
        // the collect button is wired once the clip's detail has come back
        waitUntil(() -> activity.findViewById(R.id.collectLayout).hasOnClickListeners());
        assertEquals(favorite, collectTv.getText().toString());
        // The detail carries the clip id that was passed in, which shows it was loaded for this
        // clip.
        assertEquals("c1", activity.cardDetail.getClipId());

        // without a signed-in user the server refuses the collect: the page stays uncollected
        activity.findViewById(R.id.collectLayout).performClick();
        // A condition that is never true cannot end the wait early, so the looper runs for the
        // full 3 000 ms. That gives the refused request time to return before the checks.
        waitUntil(() -> false, 3_000);
        assertEquals(false, activity.cardDetail.isLike());
        assertEquals(favorite, collectTv.getText().toString());
    }
}
