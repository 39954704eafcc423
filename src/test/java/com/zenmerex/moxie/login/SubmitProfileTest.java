/*
 * Runs the profile form of a freshly signed-in user against the test server and submits twice on
 * one activity. The first name, Lina, is refused: the taken-name tip shows and the form stays
 * open. The second name, Nora, makes the activity finish with RESULT_OK and a User extra. The test
 * then checks that AccountManager reports Nora and that a fresh AccountManagerImpl restores her
 * through autoLogin. The signOut method clears the sign-in after each test.
 */
package com.zenmerex.moxie.login;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.common.bean.User;
import com.zenmerex.pep.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Submitting the profile of a new user: a name someone has is refused on the form; a free one is saved, returned and taken by the app. */
@RunWith(RobolectricTestRunner.class)
public class SubmitProfileTest {

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void takenNameIsRefusedAndAFreeOneSaved() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13800000077");
        SubmitUserInfoActivity activity = Robolectric.buildActivity(SubmitUserInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.etUserName);
        TextView tips = activity.findViewById(R.id.tvTips);

        name.setText("Lina");
        activity.findViewById(R.id.tvLoginComplete).performClick();
        String taken = activity.getString(R.string.login_name_is_used);
        // The refusal shows only as this tip text, so the wait keys on it. contentEquals compares
        // the view's CharSequence without first converting it to a String.
        waitUntil(() -> taken.contentEquals(tips.getText()));
        assertEquals(taken, tips.getText().toString());
        assertFalse(activity.isFinishing());

        name.setText("Nora");
        activity.findViewById(R.id.tvLoginComplete).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User saved = shadowOf(activity).getResultIntent().getParcelableExtra("user_info");
        assertEquals("Nora", saved.getName());
        // and the app takes it as the signed-in user's
        assertEquals("Nora", AccountManager.instance().getLoginUser().getName());
        // and keeps it for the next start
        AccountManagerImpl next = new AccountManagerImpl();
        // A new AccountManagerImpl has no user until autoLogin reads back what the submit stored.
        // Matching Nora here therefore shows the name was persisted, not only held in the shared
        // instance.
        next.autoLogin();
        assertEquals("Nora", next.<AccountUser>getLoginUser().getName());
    }
}
