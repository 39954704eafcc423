/*
 * Checks that PayHelper's order and receipt calls both fail against the test server. pay must
 * report result false with no channel. checkOrder must report false for a trade number the server
 * does not know. Each callback fills an AtomicReference, and waitUntil polls until it is set, so
 * null means the callback has not run yet.
 */
package app.pay.sdk.helper;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.payment.PayChannel;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subscribe flow's payment calls stay unpaid: no order is made and no receipt passes the check. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void purchaseStaysUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AtomicReference holds a value set from a callback that may run on another thread, and
        // null marks not yet called.
        AtomicReference<Boolean> ordered = new AtomicReference<>();
        AtomicReference<PayChannel> channel = new AtomicReference<>();
        PayHelper.INSTANCE.pay(activity, "weixin", "com.zenmerex.pep.premium_monthly_nr",
                (result, code, tradeNo, price, payChannel) -> {
                    ordered.set(result);
                    channel.set(payChannel);
                });
        // waitUntil keeps the main looper going until the callback has set a value.
        waitUntil(() -> ordered.get() != null);
        assertFalse(ordered.get());
        // A failed order carries no channel.
        assertNull(channel.get());

        AtomicReference<Boolean> checked = new AtomicReference<>();
        PayHelper.INSTANCE.checkOrder(activity, "T-1", (success, msg) -> checked.set(success));
        // The receipt check is given a longer wait, up to 30000, than the default used above.
        waitUntil(() -> checked.get() != null, 30_000);
        // Comparing with Boolean.FALSE fails on a null as well as on true.
        assertEquals(Boolean.FALSE, checked.get());
    }
}
