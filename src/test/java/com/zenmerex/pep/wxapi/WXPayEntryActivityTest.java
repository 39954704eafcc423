/*
 * Puts a recording listener into WxPayListenerHolder's static field and builds WXPayEntryActivity.
 * The activity is handed a cancelled PayResp directly. The test then checks that exactly that
 * object reached the listener once, and that the activity is finishing. tearDown clears the static
 * field so the listener cannot reach other tests.
 */
package com.zenmerex.pep.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.shared.data.config.WxPayListenerHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answer to a payment goes to the waiting listener, and the screen closes; other answers only close it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        WxPayListenerHolder.payResultListener = null;
    }

    @Test
    public void payAnswerReachesTheWaitingListener() {
        List<BaseResp> heard = new ArrayList<>();
        WxPayListenerHolder.payResultListener = heard::add;
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        // A cancel rather than a success shows that the answer is passed on whatever its error
        // code. assertSame checks it arrives as the same object.
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(cancelled);

        assertEquals(1, heard.size());
        assertSame(cancelled, heard.get(0));
        assertTrue(activity.isFinishing());
    }
}
