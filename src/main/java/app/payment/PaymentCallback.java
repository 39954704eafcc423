/*
 * Turns the server's create-transaction response into a PayChannel and reports it to the
 * PayCallback. On success it reads tradeNo from data and price from data.context. It then picks
 * the channel by name. For "alipay" it builds an AlipayChannel from payInfo. For "weixin" it
 * builds a DefaultPayHook when preEntrustwebId is a non-empty string, and a FallbackPayHook
 * otherwise. Any other name throws. A failure is reported as false with an empty trade number,
 * price "0" and no channel.
 */
package app.payment;

import android.text.TextUtils;

import app.payment.alipay.AlipayChannel;
import app.payment.hook.DefaultPayHook;
import app.payment.hook.FallbackPayHook;
import app.api.ApiResult;
import app.api.DialogConfig;
import app.util.CommonUtils;

import com.tellavo.framework.mvp.BaseSubscriber;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PaymentCallback extends BaseSubscriber<ApiResult<JsonElement>> {

	public final String              channel;
	public final PayCallback         listener;

	public PaymentCallback(String channel, PayCallback listener) {
		this.channel = channel;
		this.listener = listener;
	}

	@Override
	public void onSuccess(ApiResult<JsonElement> response) {
		// A missing data, context, tradeNo or price field makes these reads throw, and the
		// listener is not called.
		JsonObject data = response.getData().getAsJsonObject();
		JsonObject context = data.get("context").getAsJsonObject();
		String tradeNo = data.get("tradeNo").getAsString();
		String price = context.get("price").getAsString();
		PayChannel paymentChannel;
		if ("alipay".equals(channel)) {
			paymentChannel = new AlipayChannel(context.get("payInfo").getAsString());
		} else if ("weixin".equals(channel)) {
			boolean isPreEntrustWebId = false;
			try {
				// A value that cannot be read as a string is swallowed by the catch and counts as
				// absent, which leads to FallbackPayHook.
				isPreEntrustWebId = context.has("preEntrustwebId") && !TextUtils.isEmpty(context.get("preEntrustwebId").getAsString());
			} catch (Exception ignore) {
			}

			if (isPreEntrustWebId) {
				paymentChannel = new DefaultPayHook(context);
			} else {
				paymentChannel = new FallbackPayHook(context);
			}
		} else {
			// This throws before the listener is notified, so an unknown channel name produces no
			// callback at all.
			throw new IllegalArgumentException(CommonUtils.newBuilderString("invalid channel : ").append(channel).toString());
		}
		if (listener != null) {
			listener.onPayResult(true, response.getCode(), tradeNo, price, paymentChannel);
		}
	}

	@Override
	public void onFailed(int code, String msg, DialogConfig dialogConfig) {
		if (listener != null) {
			listener.onPayResult(false, code, "", "0", null);
		}
	}

}
