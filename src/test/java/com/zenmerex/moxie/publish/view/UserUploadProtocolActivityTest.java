/*
 * Opens the upload protocol page from an intent built by WebActivity's builder, then checks that
 * tapping agree finishes the page with RESULT_OK and a result intent that isAgreed accepts.
 */
package com.zenmerex.moxie.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.zenmerex.moxie.R;
import com.zenmerex.moxie.h5.view.WebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload protocol page: agreeing closes it with an OK result the caller reads as agreed. */
@RunWith(RobolectricTestRunner.class)
public class UserUploadProtocolActivityTest {

    @Test
    public void agreeingReturnsAnAgreedResult() {
        // buildIntent wraps the page's own intent with the key upload_protocol and two flags; the
        // test relies only on the page opening from it.
        Intent intent = WebActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), UserUploadProtocolActivity.class),
                null, "upload_protocol", false, true);
        UserUploadProtocolActivity activity = Robolectric.buildActivity(UserUploadProtocolActivity.class, intent).setup().get();

        activity.findViewById(R.id.tvAgree).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The caller reads agreement through isAgreed on the result intent, so the OK code alone
        // does not prove agreement.
        assertTrue(UserUploadProtocolActivity.Companion.isAgreed(shadowOf(activity).getResultIntent()));
    }
}
