/*
 * Shows PayPanelFragment on a bare FragmentActivity against the test server and waits for it to
 * dismiss itself. executePendingTransactions makes the show take effect at once, so isAdded can be
 * checked as true before the wait. The panel is then expected to leave with getSuccess false.
 */
package com.zenmerex.moxie.payment.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay panel asks the server for an order as it opens; the server makes none, so the panel closes unsubscribed. */
@RunWith(RobolectricTestRunner.class)
public class PayPanelFragmentTest {

    @Test
    public void panelClosesUnsubscribedWhenTheServerMakesNoOrder() throws Exception {
        TestServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayPanelFragment panel = new PayPanelFragment();
        panel.show(activity.getSupportFragmentManager(), "subscription_purchase");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(panel.isAdded());

        // With no order from the server the panel removes itself, and waitUntil runs until isAdded
        // turns false.
        waitUntil(() -> !panel.isAdded());
        assertFalse(panel.isAdded());
        assertFalse(panel.getSuccess());
    }
}
