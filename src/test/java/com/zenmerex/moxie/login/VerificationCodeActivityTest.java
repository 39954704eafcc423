/*
 * Signs a new phone number in through the code screen and checks that it moves on to the profile
 * form. The steps run in order: the remote config is fetched and waited on, and a code is
 * requested for the number directly from the test server. Only then is the screen built with that
 * number, filled with the server's code and submitted. The start of the next activity is awaited
 * by polling the shadow, and signOut clears the sign-in afterwards.
 */
package com.zenmerex.moxie.login;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import app.config.AppConfig;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code screen: a new user signed in with the sent code is asked for a profile next. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeActivityTest {

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void aNewUserIsAskedForAProfile() throws Exception {
        MoxieServer server = TestServer.start();
        // the server's remote config, as the app fetches it once it has started (kept for the process)
        AppConfig.loaded = false;
        // loaded is reset just above, so the wait below ends only on this fetch and not on a load
        // left over from an earlier test in the same process.
        AppConfig.INSTANCE.fetchConfig();
        waitUntil(() -> AppConfig.loaded);
        // Requests the SMS code as an anonymous client with a null token, so the server holds a
        // code for 13900002803 that smsCode can read back.
        TestSignIn.post(server, null, "/v1/app/signin/sendMsg", "phone", "13900002803");
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class).putExtra("phone", "13900002803")).setup().get();
        ((EditText) activity.findViewById(R.id.etCode)).setText(server.smsCode("13900002803"));
        activity.findViewById(R.id.btnVerificationAction).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(SubmitUserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
