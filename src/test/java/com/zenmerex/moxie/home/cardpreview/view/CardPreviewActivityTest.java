package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.comment.adapter.CommentItemModel2;
import com.zenmerex.moxie.share.view.ShareActivity;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** A card's preview: its detail comes from the server; liking it and taking the like back reach the server; share opens the share screen for the clip; a buyer show in its list is laid out once. */
@RunWith(RobolectricTestRunner.class)
public class CardPreviewActivityTest {

    private MoxieServer server;
    private String token;

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    /** Whether the signed-in user likes the clip, as the server holds it. */
    private boolean likedOnServer() throws Exception {
        return TestSignIn.post(server, token, "/v1/clip/index/profile", "clip_id", "c2").getAsJsonObject().get("is_like").getAsBoolean();
    }

    @Test
    public void likeUnlikeAndShare() throws Exception {
        server = TestServer.start();
        token = TestSignIn.signIn(server, "13900002002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c2").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 1);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        CardPreviewFragment fragment = activity.getCardPreviewFragment();
        TextView likeText = activity.findViewById(R.id.likeCountTv);
        String favorite = activity.getString(R.string.card_detail_favorite);
        waitUntil(() -> favorite.equals(likeText.getText().toString()));
        assertEquals("Sky eyes", fragment.cardDetail.getTitle());

        activity.findViewById(R.id.likeImg).performClick();
        waitUntil(() -> fragment.cardDetail.isLike());
        assertEquals("已收藏", likeText.getText().toString());
        assertTrue(likedOnServer());

        // the like button is held for half a second after a like
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.likeImg).performClick();
        waitUntil(() -> !fragment.cardDetail.isLike());
        assertEquals(favorite, likeText.getText().toString());
        assertFalse(likedOnServer());

        activity.findViewById(R.id.shareBtmLayout).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("c2", share.getStringExtra("clipid"));
    }

    @Test
    public void aBuyerShowInTheListSettles() throws Exception {
        server = TestServer.start();
        token = TestSignIn.signIn(server, "13900002003");
        TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c2", "guid", "rose.png", "detail", "Mine");
        // a frame every 16 ms of the test's clock, so that a layout loop cannot hold the main looper
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c2").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 1);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        CardPreviewFragment fragment = activity.getCardPreviewFragment();
        long end = System.currentTimeMillis() + 20_000;
        while (fragment.getAdapter().getModels().stream().noneMatch(m -> m instanceof CommentItemModel2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        int position = fragment.getAdapter().getModels().indexOf(fragment.getAdapter().getModels().stream()
                .filter(m -> m instanceof CommentItemModel2).findFirst().get());
        // frames go by: the show's cell takes its side margins at its first layout, and then no more layouts
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View cell = fragment.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
        assertFalse(cell.isLayoutRequested());
    }
}
