/*
 * PayChannel whose constructor ignores its arguments; its pay method does nothing and reports no
 * result.
 */
package app.payment.hook;

import android.content.Context;

import app.payment.PayChannel;
import app.payment.PayResult;

import com.google.gson.JsonObject;

public class FallbackPayHook implements PayChannel {
	public FallbackPayHook(JsonObject arguments) {
	}

	@Override
	public void pay(Context context, PayResult result) {

	}
}
