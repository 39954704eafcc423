/*
 * Drives the phone number screen end to end. Ten digits or an empty field keep the send button
 * disabled, and 11 digits enable it. A click sends the number to the test server, and the test
 * polls in real time, idling the main looper, until the code screen starts. It then checks the
 * phone extra and that the server recorded a code for that number. The controller is destroyed in
 * finally, so the activity is torn down even when an assertion fails.
 */
package com.zenmerex.moxie.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenmerex.moxie.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The phone screen: an empty or short number cannot be sent; an 11-digit one gets a code and opens the code screen. */
@RunWith(RobolectricTestRunner.class)
public class InputPhoneActivityTest {

    @Test
    public void onlyAnElevenDigitNumberGetsACode() throws Exception {
        MoxieServer server = TestServer.start();
        ActivityController<InputPhoneActivity> controller = Robolectric.buildActivity(InputPhoneActivity.class).setup();
        try {
            InputPhoneActivity activity = controller.get();
            EditText phone = activity.findViewById(R.id.etPhone);
            Button next = activity.findViewById(R.id.btnVerificationAction);
            // Ten digits is one short of the 11 the button needs, and the empty field that follows
            // also leaves it disabled.
            phone.setText("1390000111");
            assertFalse(next.isEnabled());
            phone.setText("");
            assertFalse(next.isEnabled());

            phone.setText("13900001111");
            assertTrue(next.isEnabled());
            next.performClick();
            ShadowActivity shadow = shadowOf(activity);
            Intent started = null;
            // Waits up to 15 seconds of wall time, sleeping 20 ms and running queued main-thread
            // work on each round. If nothing starts, started stays null and the next line throws a
            // NullPointerException instead of failing an assertion.
            long end = System.currentTimeMillis() + 15000;
            while (started == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadow.peekNextStartedActivity();
            }
            assertEquals(VerificationCodeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("13900001111", started.getStringExtra("phone"));
            assertNotNull(server.smsCode("13900001111"));
        } finally {
            controller.destroy();
        }
    }
}
