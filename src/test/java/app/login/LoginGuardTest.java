package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-out user who comments is sent to the login screen, which opens for that source. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuardTest {

    @Test
    public void signedOutUserIsSentToLogin() {
        // the app is a debug build (MoxieApplication: AppStorage.debug), which opens the login screen
        assertFalse(AccountManager.instance().isLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] called = {false};

        LoginGuard.INSTANCE.checkLogin(activity, () -> called[0] = true, 6000, "publish_comment", false, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("publish_comment", started.getStringExtra("signin_source"));
        assertFalse(called[0]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertFalse(login.isFinishing());
    }
}
