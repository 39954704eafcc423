/*
 * Handles the transaction info reply by reading the "vip" and "expireDate" fields, treating JSON
 * null as false and as empty. It pushes a changed flag to PremiumStore's subject, then stores or
 * clears the premium state. Failures are only logged.
 */
package app.premium.sync;

import app.api.ApiResult;
import app.api.DialogConfig;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.mvp.BaseSubscriber;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class VipStatusSubscriber extends BaseSubscriber {
	@Override
	public void onSuccess(Object result) {
		JsonObject data = ((JsonObject) ((ApiResult) result).getData()).getAsJsonObject();
		// Gson's get returns null for a missing key, so a reply without "vip" or "expireDate"
		// throws at isJsonNull.
		JsonElement vip = data.get("vip");
		boolean isVip = false;
		if (!vip.isJsonNull()) {
			isVip = vip.getAsBoolean();
		}
		JsonElement expireDate = data.get("expireDate");
		String expire = "";
		if (!expireDate.isJsonNull()) {
			expire = expireDate.getAsString();
		}
		// Emitting here first means markServerPremium and clearPremium then see the same value and
		// do not emit again.
		if (PremiumStore.premiumSubject.getValue() != isVip) {
			PremiumStore.premiumSubject.onNext(isVip);
		}
		if (isVip) {
			PremiumStore.markServerPremium();
			PremiumStore.setExpireDate(expire);
		} else {
			PremiumStore.clearPremium();
			// clearPremium removed expireDate, so storing "" afterwards makes getExpireDate return
			// "" rather than null.
			PremiumStore.setExpireDate("");
		}
	}

	@Override
	public void onFailed(int errorCode, String msg, DialogConfig dialogConfig) {
		MDLog.e("Billing", msg, null);
	}
}
