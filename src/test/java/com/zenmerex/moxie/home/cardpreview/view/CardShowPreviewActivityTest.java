/*
 * Creates a show for clip c2 and a reply to it on the server, then opens the show screen through a
 * page goto. The goto carries the clip id, show id, card publisher and show image URL. The adapter
 * holds the show's image as its first header and the replies as data models, so the first data
 * model is the reply.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.tellavo.framework.pageGoto.GotoHandler;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.comment.adapter.CommentItemModel;
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowImgHeaderItemModel;
import com.zenmerex.pep.server.MoxieServer;
import java.net.URLEncoder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One buyer show, opened by a page goto: the show heads the screen over its replies. */
@RunWith(RobolectricTestRunner.class)
public class CardShowPreviewActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    @Test
    public void aPageGotoShowsTheShowAndItsReplies() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002303");
        JsonObject show = TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c2", "guid", "rose.png",
                "detail", "Mine").getAsJsonObject();
        // The show's comment_id serves as the show id in the goto and as the reply's
        // re_comment_id, which ties the reply to this show.
        String showId = show.get("comment_id").getAsString();
        TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c2", "re_comment_id", showId, "detail", "Nice");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // These query keys are upper case, unlike those of the list screen's goto, and they are
        // passed exactly as written.
        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://page?name=" + CardShowPreviewActivity.class.getName()
                + "&KEY_CLIP_ID=c2&KEY_SHOW_ID=" + showId + "&KEY_CARD_PUBLISH_USER_ID=u1"
                + "&KEY_SHOW_IMG_URL=" + URLEncoder.encode(show.get("image").getAsString(), "UTF-8"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        CardShowPreviewActivity activity = Robolectric.buildActivity(CardShowPreviewActivity.class, intent).setup().get();

        // Data models appear only once the replies have loaded; the header and the show id are
        // checked after that.
        waitUntil(() -> !activity.adapter.getDataModels().isEmpty());
        // The show id read back from the screen matches the one the server created, so the goto's
        // KEY_SHOW_ID reached the activity.
        assertEquals(showId, activity.cardShow.getShowId());
        assertTrue(activity.adapter.getHeaders().get(0) instanceof CardShowImgHeaderItemModel);
        assertEquals("Nice", ((CommentItemModel) activity.adapter.getDataModels().get(0)).getComment().getContent());
    }
}
