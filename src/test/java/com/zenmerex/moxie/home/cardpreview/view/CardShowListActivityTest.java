/*
 * Opens the buyer-show list the way an in-app link does. GotoHandler turns a moxieapp page URL
 * naming the activity class into an Intent on a plain host activity, and that intent is then used
 * to build the list screen. Beforehand, the test posts a show for clip c3 on the server and writes
 * a try-on result row for c3 into the local database. That way the list has a show to display and
 * publishing has a result to draw on.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.common.db.AppDatabase;
import app.db.gen.FusionResult;
import com.tellavo.framework.pageGoto.GotoHandler;
import com.tellavo.framework.util.MD5Util;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A clothes card's buyer shows, opened by a page goto: the goto's clip and type reach the screen, which lists its shows and publishes with the card's try-on results. */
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
        TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c3", "guid", "rose.png", "detail", "Mine");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a try-on result made with the card on this phone
        File file = new File(host.getCacheDir(), "try-on.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        AppDatabase.getDaoSession().fusionResultDao
                .insert(new FusionResult(null, "c3", null, file.getAbsolutePath(), file.length(), MD5Util.fileMD5(file.getAbsolutePath())));
        // The query keys use the same names as the intent extras. Below, they are read back as
        // extras, with key_clip_type arriving as the int 2.
        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://page?name=" + CardShowListActivity.class.getName()
                + "&key_clip_id=c3&key_publish_card_user_id=u2&key_clip_type=2");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CardShowListActivity activity = Robolectric.buildActivity(CardShowListActivity.class, intent).setup().get();

        // Waits until the adapter has models and the screen reports that it has data, since both
        // follow the server's reply.
        waitUntil(() -> !activity.adapter.getDataModels().isEmpty() && activity.getHasData());
        assertEquals("Mine", ((CardShowItemModel) activity.adapter.getDataModels().get(0)).getComment().getContent());
        // The clothes title shows that clip type 2 from the goto selected the clothes variant.
        assertEquals(activity.getString(R.string.buyer_show_clothes_title), ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        activity.findViewById(R.id.publishShowImg).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardShowInputActivity.class.getName(), input.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(2, input.getIntExtra("key_type", -1));
        assertEquals("c3", input.getStringExtra("key_clip_id"));
    }
}
