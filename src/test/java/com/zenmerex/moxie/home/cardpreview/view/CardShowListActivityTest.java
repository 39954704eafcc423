package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.tellavo.framework.pageGoto.GotoHandler;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A clip's buyer shows, opened by a page goto: the goto's clip reaches the screen, which lists its shows. */
@RunWith(RobolectricTestRunner.class)
public class CardShowListActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    @Test
    public void aPageGotoListsTheClipsShows() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002302");
        TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c2", "guid", "rose.png", "detail", "Mine");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://page?name=" + CardShowListActivity.class.getName()
                + "&key_clip_id=c2&key_publish_card_user_id=u1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CardShowListActivity activity = Robolectric.buildActivity(CardShowListActivity.class, intent).setup().get();

        waitUntil(() -> !activity.adapter.getDataModels().isEmpty());
        assertEquals("Mine", ((CardShowItemModel) activity.adapter.getDataModels().get(0)).getComment().getContent());
    }
}
