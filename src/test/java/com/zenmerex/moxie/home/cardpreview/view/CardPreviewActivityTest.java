/*
 * Drives CardPreviewActivity against the test server, signing in a test user where a test needs
 * one and signing out after each test. Tests open the activity with a clip id, an empty log map, a
 * source and a clip type in the intent. They wait on the main looper until the fragment's card or
 * card detail has loaded before clicking views. Likes and comments are checked on screen and also
 * on the server, by requesting the clip's profile with the same token. Other tests inspect the
 * list's models, the try dialog and the mini preview dialog built from the loaded detail.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.comment.detail.event.CommentEvent;
import com.google.gson.Gson;
import com.zenmerex.moxie.Crashes;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import app.fusion.clip.Statistics;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.moxie.comment.adapter.CommentItemModel2;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.fusion.view.FittingRoomActivity;
import com.zenmerex.moxie.home.bean.Comment;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreEmptyViewItemModel;
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel;
import com.zenmerex.moxie.share.view.ShareActivity;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.time.Duration;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/** A card's preview: its detail comes from the server; liking it and taking the like back reach the server; share opens the share screen for the clip; the role try opens the fitting room for the card; a comment on a card the user published is posted, counted and listed; a show published meanwhile is listed; the image header spans the list and a buyer show in it is laid out once. */
@RunWith(RobolectricTestRunner.class)
public class CardPreviewActivityTest {

    /**
     * Set by the tests that later query the server themselves, through likedOnServer or a profile
     * request.
     */
    private MoxieServer server;
    /**
     * The signed-in user's token, sent with the requests the test makes itself.
     */
    private String token;

    @After
    public void tearDown() {
        // Signing out after every test keeps a user signed in by one test from carrying over into
        // the next.
        TestSignIn.signOut();
    }

    /** Whether the signed-in user likes the clip, as the server holds it. */
    private boolean likedOnServer() throws Exception {
        // Posts clip_id c2 to the profile endpoint with the test's server and token, and reads
        // is_like from the JSON object returned. It relies on both fields, so it is called only
        // after signIn has set them.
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
        // The like label shows the favorite text once the unliked detail has loaded, so this wait
        // also covers the load.
        waitUntil(() -> favorite.equals(likeText.getText().toString()));
        // "Sky eyes" is the title the test server gives card c2.
        assertEquals("Sky eyes", fragment.cardDetail.getTitle());

        activity.findViewById(R.id.likeImg).performClick();
        waitUntil(() -> fragment.cardDetail.isLike());
        // After a like, the label is checked against a fixed text rather than the favorite
        // resource string.
        assertEquals("已收藏", likeText.getText().toString());
        assertTrue(likedOnServer());

        // the like button is held for half a second after a like
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.likeImg).performClick();
        waitUntil(() -> !fragment.cardDetail.isLike());
        assertEquals(favorite, likeText.getText().toString());
        // Taking the like back must reach the server, not only change the label.
        assertFalse(likedOnServer());

        activity.findViewById(R.id.shareBtmLayout).performClick();
        // The share screen is started directly, not for a result, and gets the clip id under
        // clipid.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("c2", share.getStringExtra("clipid"));
    }

    @Test
    public void aBuyerShowInTheListSettles() throws Exception {
        server = TestServer.start();
        token = TestSignIn.signIn(server, "13900002003");
        // The signed-in user first creates a buyer show for c2 on the server, so the preview's
        // list has a show to lay out.
        TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c2", "guid", "rose.png", "detail", "Mine");
        // a frame every 16 ms of the test's clock, so that a layout loop cannot hold the main looper
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c2").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 1);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        CardPreviewFragment fragment = activity.getCardPreviewFragment();
        // Polls for up to twenty seconds of wall time, advancing the main looper 16 ms each round,
        // until the list holds a CommentItemModel2, the model used for a show.
        long end = System.currentTimeMillis() + 20_000;
        while (fragment.getAdapter().getModels().stream().noneMatch(m -> m instanceof CommentItemModel2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        // The index of the first CommentItemModel2 among the adapter's models is used as its
        // adapter position. This needs the wait above to have found one, or get() throws.
        int position = fragment.getAdapter().getModels().indexOf(fragment.getAdapter().getModels().stream()
                .filter(m -> m instanceof CommentItemModel2).findFirst().get());
        // the card's pictures, title and count take the whole width above the shows
        int header = fragment.getAdapter().getModels().indexOf(fragment.cardPreImgHeaderItemModel);
        // The header's item view must be exactly as wide as the RecyclerView.
        assertEquals(fragment.getRecyclerView().getWidth(), fragment.getRecyclerView().findViewHolderForAdapterPosition(header).itemView.getWidth());
        // scrolled down to the shows, frames go by: the show's cell takes its side margins at its first layout, and then no more layouts
        fragment.getRecyclerView().scrollToPosition(position);
        // Ten frames of 16 ms on the paused choreographer give the scroll time to lay out the
        // show's cell.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View cell = fragment.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
        // If the cell were still requesting layout after these frames, its layout would be
        // starting over frame after frame.
        assertFalse(cell.isLayoutRequested());
    }

    @Test
    public void aCommentOnAPublishedCardIsPostedCountedAndListed() throws Exception {
        server = TestServer.start();
        token = TestSignIn.signIn(server, "13900002009");
        // two looks published: each one's preview recommends the other
        String clip = null;
        // Each pass publishes a look that refers to c2, with a JSON data string holding its title.
        // The loop keeps the last content_id, so the second look is the one opened.
        for (String title : new String[] {"My look", "My second look"}) {
            clip = TestSignIn.post(server, token, "/v1/clip/index/publish", "ref_id", "c2", "preview_img", "rose.png",
                    "data", "{\"title\":\"" + title + "\"}").getAsJsonObject().get("content_id").getAsString();
        }
        // The waits below also stop as soon as crashes holds anything, and its text becomes the
        // failure message.
        try (Crashes crashes = new Crashes()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                    .putExtra("key_clip_id", clip).putExtra("key_log_map", "").putExtra("key_source", "others")
                    .putExtra("key_clip_type", 1);
            CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
            CardPreviewFragment fragment = activity.getCardPreviewFragment();
            waitUntil(() -> fragment.cardDetail != null);
            ShadowActivity shadow = shadowOf(activity);

            activity.findViewById(R.id.commentLayout).performClick();
            // Clicking comment starts a screen for a result. The test returns RESULT_OK to it with
            // "love it" under result_content, as that screen would on sending.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("result_content", "love it"));
            // Waits until something has crashed or the card's comment count has reached one, so a
            // crash ends the wait too.
            waitUntil(() -> !crashes.isEmpty() || fragment.cardDetail.getCommentCount() == 1);
            assertTrue(crashes.toString(), crashes.isEmpty());
            // The count label joins the comment-list title and the count with a space, for example
            // the title followed by " 1".
            assertEquals(activity.getString(R.string.comment_list_title) + " 1", ((TextView) activity.findViewById(R.id.commentCountTv)).getText().toString());
            assertTrue(fragment.getAdapter().getModels().stream()
                    .anyMatch(m -> m instanceof CommentItemModel && "love it".equals(((CommentItemModel) m).getComment().getContent())));
            // The server's profile for the clip must count the same single comment.
            assertEquals(1, TestSignIn.post(server, token, "/v1/clip/index/profile", "clip_id", clip).getAsJsonObject().get("comment_count").getAsInt());
        }
    }

    /** A show published for the card while its preview is open (the publish screen tells of it): it is listed in place of the "no shows" row. */
    @Test
    public void aShowPublishedForTheOpenCardTakesTheEmptyRowsPlace() throws Exception {
        server = TestServer.start();
        token = TestSignIn.signIn(server, "13900002010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c2").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 1);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        CardPreviewFragment fragment = activity.getCardPreviewFragment();
        // Waits for the loaded detail and for the empty row that the list shows while the card has
        // no shows.
        waitUntil(() -> fragment.cardDetail != null && fragment.getAdapter().getModels().stream().anyMatch(m -> m instanceof CardPreEmptyViewItemModel));

        // The show is created on the server and its JSON is read into a Comment, so the event
        // carries what the server stored.
        Comment show = new Gson().fromJson(TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c2", "guid", "rose.png", "detail", "Mine"), Comment.class);
        // The event goes to EventBus's default bus with type 5. The assertions follow without
        // idling the looper, so the list must already have changed when post returns.
        EventBus.getDefault().post(new CommentEvent(5, show));
        assertTrue(fragment.getAdapter().getModels().stream().anyMatch(m -> m instanceof CommentItemModel2));
        assertFalse(fragment.getAdapter().getModels().stream().anyMatch(m -> m instanceof CardPreEmptyViewItemModel));
    }

    /** The mini preview of a card's loaded detail: the card's user row is listed under its picture. */
    @Test
    public void theMiniPreviewListsTheCardsUserRow() throws Exception {
        TestServer.start();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c2").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 1);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        CardPreviewFragment fragment = activity.getCardPreviewFragment();
        waitUntil(() -> fragment.cardDetail != null);

        CardPreviewMiniDialog dialog = new CardPreviewMiniDialog();
        Bundle args = new Bundle();
        // The mini dialog takes the loaded detail as a parcelable argument under KEY_CARD_DETAIL.
        args.putParcelable(CardPreviewMiniDialog.KEY_CARD_DETAIL, fragment.cardDetail);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "mini");
        // Waits until the dialog has built its image header model; only then are its list's
        // headers read.
        waitUntil(() -> dialog.cardPreImgHeaderItemModel != null);
        List<CementModel<?>> headers = ((SimpleCementAdapter) ((RecyclerView) dialog.getRootView().findViewById(R.id.recyclerview)).getAdapter()).getHeaders();
        // There are exactly two headers, and the second is the card's user row.
        assertEquals(2, headers.size());
        assertTrue(headers.get(1) instanceof CardPreUserHeaderItemModel);
    }

    /** The preview of the clothes card c3, once its card has loaded. */
    private static CardPreviewActivity openClothesCard() throws Exception {
        // c3 is opened with clip type 2, while the other tests open c2 with type 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("key_clip_id", "c3").putExtra("key_log_map", "").putExtra("key_source", "others")
                .putExtra("key_clip_type", 2);
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().visible().get();
        // Waits for the fragment's card rather than for its card detail.
        waitUntil(() -> activity.getCardPreviewFragment().card != null);
        return activity;
    }

    /** Taps "try": the try dialog's view. */
    private static View tryDialog(CardPreviewActivity activity) {
        // One second of the looper's clock passes before try is tapped, and the looper is idled
        // again after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tryCardTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The try dialog is a child fragment of the preview fragment, tagged cardPreviewTryDialog.
        // Its root view is returned so the caller can click inside it.
        return ((CardPreviewTryDialog) activity.getCardPreviewFragment().getChildFragmentManager().findFragmentByTag("cardPreviewTryDialog")).getRootView();
    }

    @Test
    public void aRoleTryOpensTheFittingRoomWithTheCardAndTheGuidesRole() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13900002008");
        // With this flag false, the first role try goes through RoleGuideActivity, which the test
        // expects next.
        KV.saveAppValue("sp_key_display_role_guid", false);
        CardPreviewActivity activity = openClothesCard();
        ShadowActivity shadow = shadowOf(activity);

        tryDialog(activity).findViewById(R.id.roleTryLayout).performClick();
        ShadowActivity.IntentForResult guide = shadow.getNextStartedActivityForResult();
        assertEquals(RoleGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // The guide activity is built from its intent and set up, so it goes through creation
        // before its result is delivered.
        Robolectric.buildActivity(RoleGuideActivity.class, guide.intent).setup();
        // The role returned by the guide under key_role_result has the guid role-1.
        ApiRoleProfile role = ApiRoleProfile.Companion.createRoleProfileWithInstruction(RoleType.RT3D, "/files/role.png", "role-1", 1);
        shadow.receiveResult(guide.intent, Activity.RESULT_OK, new Intent().putExtra("key_role_result", role));
        Intent room = shadow.getNextStartedActivity();
        assertEquals(FittingRoomActivity.class.getName(), room.getComponent().getClassName());
        FittingRoomLaunchParams params = room.getParcelableExtra("launch_params");
        // The fitting room's launch params carry both the card and the guide's role.
        assertEquals("c3", params.getClipTarget().getClipId());
        assertEquals("role-1", params.getDefaultRole().getGuid());

        // the guide has been seen: a later role try goes straight to the fitting room
        tryDialog(activity).findViewById(R.id.roleTryLayout).performClick();
        params = shadow.getNextStartedActivity().getParcelableExtra("launch_params");
        assertEquals("c3", params.getClipTarget().getClipId());
        // The second try carries no default role, because no guide result came with it.
        assertNull(params.getDefaultRole());
    }

    /** The try dialog as a phone lays it out: its close shows its look, the two tries their words. */
    @Test
    public void theTryDialogsOptionsAreLaidOutWithTheirWords() throws Exception {
        TestServer.start();
        // the statistics SDK, as the app's start sets it up: the card's view is reported to it
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        CardPreviewActivity activity = openClothesCard();
        View dialog = tryDialog(activity);

        // Each of the three options must have a nonzero width and height once laid out.
        for (int id : new int[] {R.id.closeImg, R.id.normalTryLayout, R.id.roleTryLayout}) {
            View option = dialog.findViewById(id);
            assertTrue(option.getWidth() > 0 && option.getHeight() > 0);
        }
        // The close option must show a drawable, and each try option must show its resource text.
        assertNotNull(((ImageView) dialog.findViewById(R.id.closeImg)).getDrawable());
        assertEquals(activity.getString(R.string.extract_try_with_gallery), ((TextView) dialog.findViewById(R.id.normalTryLayout)).getText().toString());
        assertEquals(activity.getString(R.string.try_clothes_role_mode_title), ((TextView) dialog.findViewById(R.id.roleTryLayout)).getText().toString());
    }
}
