package com.zenmerex.moxie.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.device.AppStorage;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a clip from a release build: the server's "link" config hands the clip's web address to the system chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void linkConfigOpensTheChooserWithTheClipAddress() throws Exception {
        MoxieServer server = TestServer.start();
        // a release build: the app starts as a debug build, which asks for the share sheet instead
        AppStorage.debug = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("source", "clip");
        intent.putExtra("clipid", "c1");
        intent.putExtra("page_source", "profile");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "/share/c1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
