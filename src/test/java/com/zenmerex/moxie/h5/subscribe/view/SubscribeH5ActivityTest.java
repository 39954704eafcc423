/*
 * Calls the subscription page's result handlers directly after building it with a "p_web_url". A
 * failed payment code must show its message in the result dialog and keep the page open, and
 * showError must then close it with RESULT_OK.
 */
package com.zenmerex.moxie.h5.subscribe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The subscription page: an unpaid order shows the failure in the result dialog, a confirmed one closes the page with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeH5ActivityTest {

    @Test
    public void unpaidOrderShowsTheFailureAndAConfirmedOneClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeH5Activity.class);
        intent.putExtra("p_web_url", "http://localhost/premium");
        SubscribeH5Activity activity = Robolectric.buildActivity(SubscribeH5Activity.class, intent).setup().get();

        // Code -2 with a message and a product id; the dialog's tv_content has to show that
        // message word for word.
        activity.showResult(-2, "未支付成功", "com.zenmerex.pep.premium_monthly_nr");
        // Idling the main looper lets the dialog be shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("未支付成功", content.getText().toString());
        assertFalse(activity.isFinishing());

        // Here showError finishes the page and sets RESULT_OK, which is what the assertions check.
        activity.showError("weixin", "com.zenmerex.pep.premium_monthly_nr");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
