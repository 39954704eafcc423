/*
 * Blocks while it polls the receipt-check endpoint for one trade number, until the server confirms
 * payment or about ten seconds pass, so it must run off the main thread. Each round first stops
 * silently if the Activity is finishing, then sleeps for a second and makes a synchronous
 * checkReceipt call. On confirmation it refreshes and marks the premium state, then stops.
 * Exceptions are printed and the loop keeps polling. At the end it reports success and the last
 * server message, unless the Activity is finishing.
 */
package app.payment;

import app.net.ApiClient;
import android.app.Activity;
import android.content.Context;

import app.payment.api.PaymentApi;
import app.premium.sync.PremiumStore;
import app.device.AppStorage;
import app.device.DeviceIds;

import com.galravan.mdlog.MDLog;
import com.google.gson.JsonObject;

import retrofit2.Response;

import java.util.Objects;

public final class ServerCheckTask implements Runnable {

	public final Context context;
	public final String tradeNo;
	public final ServerCheckCallback callback;

	public ServerCheckTask(Context context, String tradeNo, ServerCheckCallback callback) {
		this.context = context;
		this.tradeNo = tradeNo;
		this.callback = callback;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		boolean success = false;
		String msg = null;
		// poll the receipt check once a second for up to ten seconds
		while (Math.abs(System.currentTimeMillis() - start) < 10 * 1000) {
			try {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					MDLog.e("Payment", "serverCheck---loop--finish--skip", null);
					return;
				}
				Thread.sleep(1000);
				Response<JsonObject> response = ApiClient.create(PaymentApi.class).checkReceipt(
						DeviceIds.INSTANCE.getUserId(AppStorage.application), tradeNo).execute();
				if (response.code() == 200) {
					JsonObject data = response.body();
					// An empty body makes requireNonNull throw; the catch below logs it and the
					// next round retries.
					int code = Objects.requireNonNull(data).get("ec").getAsInt();
					// msg keeps the last em message even from rounds that fail, so a failure
					// callback carries the most recent server text. It stays null if no round
					// returned HTTP 200.
					msg = data.get("em").getAsString();

					// Both the ec field and data.success must confirm payment; HTTP 200 alone does
					// not.
					if (code == 200 && data.get("data").getAsJsonObject().get("success").getAsBoolean()) {
						PremiumStore.refreshPremium();
						PremiumStore.markServerPremium();
						success = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The check runs again because the Activity may have started finishing during the
		// up-to-ten-second loop.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			MDLog.e("Payment", "serverCheck----end---finish--skip", null);
			return;
		}
		if (callback != null) {
			// The callback runs on whatever thread executes this task, not necessarily the main
			// thread.
			callback.onResult(success, msg);
		}
	}
}
