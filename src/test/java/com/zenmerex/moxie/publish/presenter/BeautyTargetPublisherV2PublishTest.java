/*
 * Publishes a makeup target written to device storage through BeautyTargetPublisherV2 and checks
 * the card the server returns. setUp starts the test server and signs in, and signOut clears that
 * sign-in after the test. The test writes the target and display images plus a JSON record named
 * after the local id. It then calls publish with that id and waits for the view's showCard. A call
 * to showError throws an AssertionError.
 */
package com.zenmerex.moxie.publish.presenter;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.publish.view.MakeupView;
import app.storage.StorageDirs;
import com.zenmerex.moxie.home.bean.Card;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing a local makeup: both images are uploaded and the clip comes back under the title given. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTargetPublisherV2PublishTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSignIn.signIn(server, "13800138000");
    }

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void aLocalMakeupIsPublishedUnderItsTitle() throws Exception {
        // a makeup target kept on the device, with its display picture
        File dir = new File(StorageDirs.INSTANCE.getTargetBeautyFaceDir(), "beauty_face");
        // The record and both images sit in the same beauty_face folder under the target
        // directory. The record's file name, local1, is the id later passed to publish.
        dir.mkdirs();
        File target = new File(dir, "t.png");
        File display = new File(dir, "d.png");
        // The image bytes are arbitrary, because the test checks only the outcome of the publish
        // and not the content.
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        Files.write(display.toPath(), new byte[]{4, 5, 6});
        // targetPath and displayPath point at the two files just written, and srcUri and
        // sourceFileMd5 are left empty.
        Files.write(new File(dir, "local1").toPath(), ("{\"localTargetId\":\"local1\",\"targetPath\":\"" + target
                + "\",\"displayPath\":\"" + display + "\",\"srcUri\":\"\",\"sourceFileMd5\":\"\"}").getBytes());

        List<Card> cards = new ArrayList<>();
        MakeupView view = new MakeupView() {
            @Override public void showLoading(boolean loading) { }
            @Override public void showCard(Card card) { cards.add(card); }
            @Override public void showError() { throw new AssertionError("publish failed"); }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        };
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            @Override public Lifecycle getLifecycle() { return registry; }
        };

        // The arguments are the local id, the title and the description, then a list holding l2
        // and an empty list.
        new BeautyTargetPublisherV2(view, owner.getLifecycle())
                .publish("local1", "My look", "soft pink", Collections.singletonList("l2"), Collections.emptyList());
        waitUntil(() -> !cards.isEmpty());
        assertEquals(1, cards.size());
        assertEquals("My look", cards.get(0).getTitle());
        // The purikura URL starts with the test server's base URL, which shows the image now comes
        // from that server.
        assertTrue(cards.get(0).getPurikura().startsWith(server.baseUrl()));
    }
}
