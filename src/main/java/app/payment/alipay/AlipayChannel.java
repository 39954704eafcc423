/*
 * PaymentCallback builds this PayChannel for the "alipay" channel from the transaction's payInfo
 * string.
 */
package app.payment.alipay;

import android.content.Context;

import app.payment.PayChannel;
import app.payment.PayResult;

/**
 * Alipay Channel
 *
 */

public class AlipayChannel implements PayChannel {

    public AlipayChannel(String aliPayInfo) {
    }

    @Override
    public void pay(Context activity, final PayResult callback) {
    }
}
