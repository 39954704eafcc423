/*
 * Keeps the premium state as a flag and an expiry date in the "moxie_premium" preferences. A
 * BehaviorSubject replays the current flag to every new observer. refreshPremium asks the payment
 * API for transaction info, and VipStatusSubscriber writes the answer back through
 * markServerPremium, clearPremium and setExpireDate. The subject's first value is read from
 * preferences when the class loads, so AppStorage.application must already be set by then.
 */
package app.premium.sync;

import app.net.ApiClient;
import android.content.Context;
import android.content.SharedPreferences;

import app.device.AppStorage;
import app.device.DeviceIds;
import app.payment.api.PaymentApi;

import com.tellavo.zao.account.AccountManager;

public class PremiumStore {
	public static SharedPreferences prefs;
	public static io.reactivex.subjects.BehaviorSubject<Boolean> premiumSubject;

	static {
		premiumSubject = io.reactivex.subjects.BehaviorSubject.createDefault(isServerPremiumOk());
	}

	public static void setExpireDate(String expireDate) {
		PremiumStore.getPrefs(AppStorage.application).edit()
				.putString("expireDate", expireDate).apply();
	}

	public static String getExpireDate() {
		return PremiumStore.getPrefs(AppStorage.application)
				.getString("expireDate", null);
	}

	public static void refreshPremium() {
		// When AppStorage.debug is set and no account is logged in, no request is sent.
		if (AppStorage.debug && !AccountManager.instance().isLogin()) {
			return;
		}
		PaymentApi api = ApiClient.create(PaymentApi.class);
		com.galravan.radar.core.api.ApiRequests.send(api.getTransactionInfo(DeviceIds.INSTANCE.getUserId(AppStorage.application)),
				new VipStatusSubscriber()
		);
	}

	public static boolean isServerPremiumOk() {
		return PremiumStore.getPrefs(AppStorage.application).getBoolean("server_premium_ok", false);
	}

	public static void markServerPremium() {
		// The subject emits only on a change, so observers never receive a repeated true.
		if (!premiumSubject.getValue()) {
			premiumSubject.onNext(true);
		}
		// apply writes to disk asynchronously, but later reads through the same preferences see
		// the new value at once.
		PremiumStore.getPrefs(AppStorage.application).edit()
				.putBoolean("server_premium_ok", true).apply();
	}

	public static void clearPremium() {
		if (premiumSubject.getValue()) {
			premiumSubject.onNext(false);
		}
		// Both keys are removed, so getExpireDate returns null afterwards unless a value is set
		// again.
		PremiumStore.getPrefs(AppStorage.application)
				.edit()
				.remove("server_premium_ok")
				.remove("expireDate")
				.apply();
	}

	public static SharedPreferences getPrefs(Context context) {
		// The first context passed fixes the cached preferences; later calls ignore their context.
		if (prefs == null) {
			prefs = context.getSharedPreferences("moxie_premium", Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
