/*
 * Exercises LoginPresenter's send-code and sign-in calls against the test server, using a
 * LoginView that records what the presenter reports. onCodeSent sets codeSent and
 * onSignInSucceeded keeps the result. Both showError and showToast append to shown, so the tests
 * read one ordered list of messages. setUp starts the server and builds a fresh presenter for each
 * test, and each test waits on the field its call should change before asserting.
 */
package com.zenmerex.moxie.login;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.login.LoginView;
import app.login.SignInResult;
import app.login.SubmitUserInfoResult;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in with a phone number and an SMS code, through LoginPresenter against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private static final String PHONE = "13800138000";

    private MoxieServer server;
    /**
     * Errors and toasts land in this one list in the order they arrive. The second test relies on
     * that when it expects the empty-number message at index 0 and the wrong-code message at index
     * 1.
     */
    private final List<String> shown = new ArrayList<>();
    private SignInResult signedIn;
    private boolean codeSent;
    private LoginPresenter presenter;

    private final LoginView view = new LoginView() {
        @Override public void onCodeSent() { codeSent = true; }
        @Override public void onSignInSucceeded(@NonNull SignInResult result) { signedIn = result; }
        @Override public void onUserInfoSubmitted(@NonNull SubmitUserInfoResult result) { }
        @Override public void showError(String s) { shown.add(s); }
        @Override public Context getContext() { return null; }
        @Override public void showToast(@NonNull String content) { shown.add(content); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The presenter is tied to a bare Owner whose registry stays in its initial state, since
        // nothing here moves it.
        presenter = new LoginPresenter(view, new Owner().getLifecycle());
    }

    @Test
    public void signsInWithTheCodeTheServerSent() throws Exception {
        presenter.sendSmsCode(PHONE);
        waitUntil(() -> codeSent);
        assertTrue(codeSent);

        // The code is read back from the server for this phone, so the sign-in uses exactly the
        // code that was issued. The empty third argument is passed as it is.
        presenter.loginByCode(PHONE, server.smsCode(PHONE), "");
        waitUntil(() -> signedIn != null);
        assertFalse(signedIn.getToken().isEmpty());
        // For this number the server answers with registered equal to 1 and a user record, and no
        // message is shown along the way.
        assertEquals(1, signedIn.getRegistered());
        assertNotNull(signedIn.getUserInfo());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void emptyNumberAndWrongCodeAreRefused() throws Exception {
        // An empty number is refused with an error message and never reaches onCodeSent.
        presenter.sendSmsCode("");
        waitUntil(() -> !shown.isEmpty());
        assertEquals("phone is required", shown.get(0));
        assertFalse(codeSent);

        // 000000 is refused as a wrong code, which adds a second message and leaves signedIn null.
        presenter.loginByCode(PHONE, "000000", "");
        waitUntil(() -> shown.size() == 2);
        assertEquals("wrong code", shown.get(1));
        assertEquals(null, signedIn);
    }

    /**
     * A minimal LifecycleOwner whose only job is to supply a LifecycleRegistry to the presenter's
     * constructor.
     */
    private static final class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
