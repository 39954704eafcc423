/*
 * Checks the three ways WebActivity is opened: with "p_web_url" it loads that address at once, and
 * with "p_page_label" it loads the page the test server returns for that label. A label the server
 * does not know closes the screen. The WebFragment in fragment_container holds the WebView, and
 * the address is read through its shadow's getLastLoadedUrl.
 */
package com.zenmerex.moxie.h5.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen: it loads a given address or the server's page of a label, and closes when the server gives no page address. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheGivenAddressInItsWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("p_web_url", "https://example.com/help");
        // WebActivity is generic, so the built activity is held with a wildcard type.
        WebActivity<?> activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // A given address needs no server, so one idle of the main looper is enough for the
        // fragment to load it.
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = fragment.getWebView();
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageLabelLoadsTheServersPage() throws Exception {
        MoxieServer server = TestServer.start();
        // a user signed in and out again: the app asks signed out
        TestSignIn.signIn(server, "13900002802");
        TestSignIn.signOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("p_page_label", "eula_link");
        WebActivity<?> activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The label is resolved by the server after setup() returns, so the test waits for the
        // fragment.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // the agreement's address on the server, with no token
        assertEquals(server.baseUrl() + "/pages/eula_link", shadowOf(fragment.getWebView()).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageLabelTheServerRefusesClosesTheScreen() throws Exception {
        // The server runs with no one signed in, and the label asked for is one it does not know.
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("p_page_label", "no_such_page");
        WebActivity<?> activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // the server has no page of that label, so the address transfer is refused
        waitUntil(activity::isFinishing);
        // Restates the waited condition so that a timeout still fails with an assertion.
        assertTrue(activity.isFinishing());
    }
}
