/*
 * Drives CommentDetailActivity against comments created on a fresh TestServer by a signed-in user.
 * Opened by id, the page loads the comment, takes a reply from the bottom bar's input screen and
 * deletes it from a long-press menu. Opened with the comment object, it must show a reply count
 * that arrived before its first frame. A video comment lacking an image size must still show its
 * video. Requests run off the main thread, so checks wait through waitUntil, and the RecyclerView
 * is measured and laid out by hand where view holders are needed.
 */
package com.zenmerex.moxie.comment.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.google.gson.Gson;
import com.zenmerex.moxie.MoxieApplication;
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel;
import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.moxie.home.bean.Comment;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A comment's detail page opened by the comment's id: the comment comes from the server, a reply from the bottom bar is posted under it, and my reply can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    @Test
    public void loadsTheCommentAndPostsAReply() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002007");
        // createComment's data carries the new comment_id; c3 is the clip the comment belongs to,
        // read back below through getClipId.
        String id = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "top")
                .getAsJsonObject().get("comment_id").getAsString();
        CommentDetailActivity activity = openTopComment(id);
        assertEquals("c3", activity.getClipId());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.bottomLayout).performClick();
        ShadowActivity.IntentForResult input = shadow.getNextStartedActivityForResult();
        // Pins the request code the page starts its input screen with.
        assertEquals(18, input.requestCode);
        shadow.receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("result_content", "below"));
        waitUntil(() -> reply(activity) != null);
        // The server's reply count for the top comment confirms that the reply reached the server,
        // not only the list.
        assertEquals(1, TestSignIn.post(server, token, "/v1/clip/comment/getsecondComment", "comment_id", id)
                .getAsJsonObject().get("total").getAsInt());

        // a long press on my reply offers "delete" only, which removes it here and on the server
        RecyclerView list = activity.getRecyclerView();
        // The activity was never made visible, so the list is measured and laid out at 1080 x 1920
        // by hand to bind view holders for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(activity.getAdapter().getModels().indexOf(reply(activity))).itemView.performLongClick();
        // The long press shows the menu as a dialog fragment; idling runs the commit so the lookup
        // by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        BtmListDialog menu = (BtmListDialog) activity.getSupportFragmentManager().findFragmentByTag("btmListDialog");
        assertEquals(Collections.singletonList(activity.getString(R.string.common_delete)), menu.mList);
        menu.itemClickListener.onItemClicked(activity.getString(R.string.common_delete));
        waitUntil(() -> reply(activity) == null);
        assertEquals(0, TestSignIn.post(server, token, "/v1/clip/comment/getsecondComment", "comment_id", id)
                .getAsJsonObject().get("total").getAsInt());
    }

    /** The detail page of the comment "top", once it shows that comment. */
    private static CommentDetailActivity openTopComment(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("KEY_COMMENT_ID", id);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // Polls until mainComment holds the server's comment. Reading it before it is set throws a
        // RuntimeException, which counts as not loaded yet.
        waitUntil(() -> {
            try {
                return "top".equals(activity.mainComment.getContent());
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        return activity;
    }

    /**
     * The first CommentItemModel whose text is "below", or null once it is gone.
     */
    private static CommentItemModel reply(CommentDetailActivity activity) {
        return (CommentItemModel) activity.getAdapter().getDataList().stream()
                .filter(m -> m instanceof CommentItemModel && "below".equals(((CommentItemModel) m).getComment().getContent()))
                .findFirst().orElse(null);
    }

    @Test
    public void theReplyCountComingBeforeTheCommentIsDrawnShowsOnceItIs() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002017");
        Comment top = new Gson().fromJson(TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "top"), Comment.class);
        // A second comment with re_comment_id set to the top comment's id is posted as its reply,
        // so the replies' page holds one item.
        TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "below", "re_comment_id", top.getCommentId());
        // opened from the comment's row, which hands over the comment itself
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("KEY_COMMENT", top).putExtra("KEY_COMMENT_ID", top.getCommentId());
        // Stops short of visible(), so the page has drawn no frame when the replies' answer lands.
        ActivityController<CommentDetailActivity> controller = Robolectric.buildActivity(CommentDetailActivity.class, intent)
                .create().start().postCreate(null).resume();
        CommentDetailActivity activity = controller.get();
        // the replies' page (and its count) comes back before the first frame draws the comment
        waitUntil(() -> activity.getAdapter().getDataList().stream().anyMatch(m -> m instanceof CommentItemModel));
        assertEquals(1, activity.getAdapter().getDataList().stream().filter(m -> m instanceof CommentItemModel).count());
        // Only now is the activity made visible and the looper idled, so the main comment's row is
        // bound after the count came in; the expected text begins with that count, 1.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1评论", activity.mainCommentItemMode.commentLikeCountTv.getText().toString());
    }

    @Test
    public void aVideoCommentWithoutAnImageSizeIsShown() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002027");
        String id = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "top")
                .getAsJsonObject().get("comment_id").getAsString();
        CommentDetailActivity activity = openTopComment(id);
        // the comment turns out to carry a video and its cover, but no image size (0 x 0)
        String video = "http://cdn.media.example/show.mp4";
        // Creates the proxy cache file for the video URL, empty and with its folders, so a cached
        // copy of the video exists.
        MoxieApplication.getInstance().getProxyCachedFile(video).getParentFile().mkdirs();
        MoxieApplication.getInstance().getProxyCachedFile(video).createNewFile();
        // The loaded comment is changed in place, and notifyDataSetChanged rebinds its row with a
        // cover and a video.
        activity.mainComment.setShowImage("http://cdn.media.example/show.png");
        activity.mainComment.setVideoUrl(video);
        activity.getAdapter().notifyDataSetChanged();

        RecyclerView list = activity.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        CommentDetailShowItemModel.ViewHolder holder = (CommentDetailShowItemModel.ViewHolder) list.findViewHolderForAdapterPosition(
                activity.getAdapter().getModels().indexOf(activity.mainCommentItemMode));
        // isShown holds only if the container and all its ancestors are visible, so the whole row
        // must show.
        assertTrue(holder.getVideoContainer().isShown());
    }
}
