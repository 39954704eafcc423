package com.zenmerex.moxie.comment.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A comment's detail page opened by the comment's id: the comment comes from the server, and a reply from the bottom bar is posted under it. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsTheCommentAndPostsAReply() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002007");
        String id = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "top")
                .getAsJsonObject().get("comment_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("KEY_COMMENT_ID", id);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        waitUntil(() -> {
            try {
                return "top".equals(activity.mainComment.getContent());
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        assertEquals("c3", activity.getClipId());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.bottomLayout).performClick();
        ShadowActivity.IntentForResult input = shadow.getNextStartedActivityForResult();
        assertEquals(18, input.requestCode);
        shadow.receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("result_content", "below"));
        waitUntil(() -> activity.getAdapter().getDataList().stream()
                .anyMatch(m -> m instanceof CommentItemModel && "below".equals(((CommentItemModel) m).getComment().getContent())));
        assertEquals(1, TestSignIn.post(server, token, "/v1/clip/comment/getsecondComment", "comment_id", id)
                .getAsJsonObject().get("total").getAsInt());
    }
}
