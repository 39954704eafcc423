/*
 * Drives the web activity's JavaScript interface as a page's script would. The activity is built
 * with a URL extra, and the main looper is idled so the web fragment is attached. The bridge is
 * then fetched from the shadow web view by the name the page uses. The calls keep a set order:
 * go-back is disabled before the first close, a user is logged in before the cancel call, and
 * go-back is enabled again before the last close, so only that last close can finish the activity.
 */
package com.zenmerex.moxie.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.fusion.clip.Statistics;
import app.webview.bridge.WebActivityBridge;

import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.common.bean.User;
import com.zenmerex.moxie.login.AccountUser;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web page's JS bridge: the page may forbid closing, and its account-cancel call signs the user out. */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @Test
    public void pageControlsClosingAndCancelsTheAccount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("p_web_url", "https://example.com/account");
        WebActivity<?> activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Idling runs the posted fragment work, so the findFragmentById lookup below finds the
        // fragment and its web view.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getWebView();
        // What the page's script reaches as window.moxieAppBridge
        WebActivityBridge bridge = (WebActivityBridge) shadowOf(webView).getJavascriptInterface("moxieAppBridge");

        // With go-back disabled, close leaves the activity running and isFinishing stays false.
        bridge.disableGoBackAction();
        bridge.close();
        assertFalse(activity.isFinishing());

        // A user with a token and an empty profile is logged in, so the cancel call has a session
        // to end.
        AccountUser user = new AccountUser();
        user.token = "t1";
        user.userInfo = new User();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed: login reports the user to it
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        AccountManager.instance().login(user);
        // The message passed to the bridge is the exact toast text, and afterwards the account
        // manager reports no login.
        bridge.cancelAccountSuccess("Account cancelled");
        assertEquals("Account cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.instance().isLogin());

        bridge.enableGoBackAction();
        bridge.close();
        assertTrue(activity.isFinishing());
    }
}
