/*
 * Checks the address the report page loads. It signs in to a local test server to get a token, and
 * launches the report screen from a plain host activity through Companion.launch with request code
 * 0 and user "u1". It then builds the screen from the captured intent, waits for its WebFragment,
 * and compares the WebView's last loaded address; @After signs out.
 */
package com.zenmerex.moxie.h5.report;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.h5.view.WebFragment;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reporting a user: the server's report page opens with the caller's token and the user's id. */
@RunWith(RobolectricTestRunner.class)
public class ReportPageActivityTest {

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void reportPageOpensForTheUser() throws Exception {
        MoxieServer server = TestServer.start();
        // The token returned by signing in is the one the page address must carry.
        String token = TestSignIn.signIn(server, "13900002801");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ReportPageActivity.Companion.launch(launcher, 0, new ReportUser("u1"));
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Building from the exact intent launch started means the ReportUser extra reaches the
        // screen unchanged.
        ReportPageActivity activity = Robolectric.buildActivity(ReportPageActivity.class, intent).setup().get();
        // The fragment is attached after setup() returns, so the test waits for it in
        // fragment_container.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The address is the server base plus "/pages/report_user", with the token before the
        // user's id in the query string.
        assertEquals(server.baseUrl() + "/pages/report_user?token=" + token + "&id=u1", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }
}
