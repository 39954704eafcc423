/*
 * Starts the payment activity with no signed-in user and inspects, through its shadow, the
 * activity it launched and the fragments it holds.
 */
package com.zenmerex.moxie.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.zenmerex.moxie.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payment screen asks a signed-out user to sign in first and shows no panel. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPaymentActivityTest {

    @Test
    public void signedOutUserIsSentToLogin() {
        FlutterPaymentActivity activity = Robolectric.buildActivity(FlutterPaymentActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The first activity the payment screen launches is the login screen.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The sign-in source tag says the login was asked for by a premium purchase.
        assertEquals("purchase_premium", started.getStringExtra("signin_source"));
        assertTrue(activity.isFinishing());
        // No fragment was ever added, so the payment panel never attached before the activity
        // finished.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
