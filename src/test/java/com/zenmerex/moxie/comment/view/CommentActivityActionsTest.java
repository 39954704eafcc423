/*
 * Walks one comment through CommentActivity on a signed-in account. The bottom bar's input screen
 * is answered with receiveResult to post "love it", tapping its row posts a reply, the like
 * control is clicked, and a long press's delete item removes it. The requests finish off the main
 * thread, so each step waits for the adapter or for the server, read through TestSignIn.post with
 * the user's token. tearDown signs out because the account is process-wide.
 */
package com.zenmerex.moxie.comment.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.google.gson.JsonObject;
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.io.IOException;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A signed-in user's comment on a clip: posted from the input, replied to, voted and deleted, each reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityActionsTest {

    private MoxieServer server;

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    /**
     * Scans the adapter in order for the first CommentItemModel whose comment text equals content,
     * and returns -1 when there is none; the waits and the final assertion rely on that -1.
     */
    private static int position(CommentActivity activity, String content) {
        for (int i = 0; i < activity.getAdapter().getItemCount(); i++) {
            if (activity.getAdapter().getModel(i) instanceof CommentItemModel
                    && content.equals(((CommentItemModel) activity.getAdapter().getModel(i)).getComment().getContent())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws NullPointerException if the row is missing or has no bound view holder, so callers
     * wait for the view holder first.
     */
    private static View row(CommentActivity activity) {
        return activity.getRecyclerView().findViewHolderForAdapterPosition(position(activity, "love it")).itemView;
    }

    /**
     * IOException is turned into an AssertionError, so callers such as the waitUntil lambdas need
     * not handle a checked exception.
     */
    private JsonObject stored(String token, String id) {
        try {
            return TestSignIn.post(server, token, "/v1/clip/comment/showDetail", "comment_id", id).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void postReplyVoteAndDelete() throws Exception {
        server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("KEY_CLIP_ID", "c3").putExtra("KEY_PUBLISH_USER_ID", "u2");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
        ShadowActivity shadow = shadowOf(activity);
        // the first page is in (a later one would replace the list, the new comment with it)
        waitUntil(() -> activity.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.bottomLayout).performClick();
        // The click started the input screen for a result. Handing that intent back with RESULT_OK
        // and result_content plays the user typing "love it".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("result_content", "love it"));
        waitUntil(() -> position(activity, "love it") >= 0 && activity.getRecyclerView().findViewHolderForAdapterPosition(position(activity, "love it")) != null);
        CommentItemModel posted = (CommentItemModel) activity.getAdapter().getModel(position(activity, "love it"));
        // The id the server gave the new comment, used to read it back and to check that it was
        // deleted.
        String id = posted.getComment().getCommentId();

        // tapping the comment replies to it
        row(activity).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("result_content", "thanks"));
        // the reply is in, and the list has laid its row out again
        waitUntil(() -> !posted.getComment().getSubComments().getLists().isEmpty()
                && activity.getRecyclerView().findViewHolderForAdapterPosition(position(activity, "love it")) != null);
        assertEquals("thanks", posted.getComment().getSubComments().getLists().get(0).getContent());

        row(activity).findViewById(R.id.commentLikeLayout).performClick();
        // The like is checked on the server, polled until the count reaches 1; second_count is 1
        // because of the reply posted above.
        waitUntil(() -> stored(token, id).get("like_count").getAsInt() == 1);
        assertEquals(1, stored(token, id).get("like_count").getAsInt());
        assertEquals(1, stored(token, id).get("second_count").getAsInt());

        // a long press offers the author "delete" only
        row(activity).performLongClick();
        BtmListDialog menu = CommentActivity.Companion.bottomDialogOf(activity);
        // The signed-in user wrote this comment, so delete is the menu's only item.
        assertEquals(Collections.singletonList(activity.getString(R.string.common_delete)), menu.mList);
        menu.itemClickListener.onItemClicked(activity.getString(R.string.common_delete));
        waitUntil(() -> position(activity, "love it") < 0);
        assertEquals(-1, position(activity, "love it"));
        // The clip's comment list on the server no longer mentions the id.
        assertFalse(TestSignIn.post(server, token, "/v1/clip/comment/getComment", "clip_id", "c3").toString().contains(id));
    }
}
