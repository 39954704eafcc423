package app.pay.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.payment.PayChannel;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subscribe flow's payment calls stay unpaid: no order is made and no receipt passes the check. */
@RunWith(RobolectricTestRunner.class)
public class FormulaConverterTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void purchaseStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> ordered = new AtomicReference<>();
        AtomicReference<PayChannel> channel = new AtomicReference<>();
        FormulaConverter.INSTANCE.pay(activity, "weixin", "com.zenmerex.pep.premium_monthly_nr",
                (result, code, tradeNo, price, payChannel) -> {
                    ordered.set(result);
                    channel.set(payChannel);
                });
        waitFor(() -> ordered.get() != null, 20_000);
        assertFalse(ordered.get());
        assertNull(channel.get());

        AtomicReference<Boolean> checked = new AtomicReference<>();
        FormulaConverter.INSTANCE.checkOrder(activity, "T-1", (success, msg) -> checked.set(success));
        waitFor(() -> checked.get() != null, 30_000);
        assertEquals(Boolean.FALSE, checked.get());
    }

    private static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
