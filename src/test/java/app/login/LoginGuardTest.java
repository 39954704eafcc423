/*
 * Checks LoginGuard for a signed-out user. The first test calls checkLogin directly and expects
 * the login screen to start with the given source, without running the action. The second test
 * uses a real comment screen: a click starts login for a result, signing in against the test
 * server follows, and delivering RESULT_OK must open the comment input exactly once. The account
 * state is shared between tests, so it is reset after each one.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.comment.view.CommentActivity;
import com.zenmerex.moxie.comment.view.CommentInputActivity;
import com.zenmerex.moxie.login.LoginActivity;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A signed-out user who comments is sent to the login screen, which opens for that source; once signed in, the comment input opens once. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuardTest {

    @After
    public void tearDown() {
        // Signing out only when signed in keeps a signed-in state from the second test out of the
        // first, which asserts it starts signed out.
        if (AccountManager.instance().isLogin()) {
            TestSignIn.signOut();
        }
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // the app is a debug build (MoxieApplication: AppStorage.debug), which opens the login screen
        assertFalse(AccountManager.instance().isLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] called = {false};

        // The action is passed as a lambda; it must not run while the user is signed out.
        LoginGuard.INSTANCE.checkLogin(activity, () -> called[0] = true, 6000, "publish_comment", false, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The source string given to checkLogin reaches the login screen as the signin_source
        // extra.
        assertEquals("publish_comment", started.getStringExtra("signin_source"));
        assertFalse(called[0]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Starting LoginActivity with that intent must leave it open, so it accepts the intent.
        assertFalse(login.isFinishing());
    }

    @Test
    public void theWaitingCommentOpensOnceAfterSignIn() throws Exception {
        MoxieServer server = TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("KEY_CLIP_ID", "c3").putExtra("KEY_PUBLISH_USER_ID", "u2");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Clicking the bottom layout while signed out goes through the guard, which starts login
        // for a result.
        activity.findViewById(com.zenmerex.pep.R.id.bottomLayout).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        // held weakly by LoginGuard: kept here while signing in
        LoginCallback waiting = LoginGuard.INSTANCE.getPendingCallback().get();

        TestSignIn.signIn(server, "13900002502");
        // CommentActivity resumes the waiting action itself as well as through the account manager
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);

        // The first started-for-result intent after login is the comment input.
        assertEquals(CommentInputActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // No second intent follows, so the two resume paths do not open the input twice.
        assertNull(shadow.getNextStartedActivityForResult());
    }
}
