package app.payment.subscribe;

import android.app.Activity;
import android.text.TextUtils;

import app.pay.sdk.helper.PayHelper;
import app.payment.PayResult;

import com.tellavo.framework.util.Toaster;

import com.zenmerex.moxie.payment.presenter.SubscribePresenter;

/**
 * Pay result that holds the product, source, channel, activity and presenter for a subscription
 * purchase. It stores them but defines no methods of its own.
 */
public final class SubscribeAction implements PayResult {
	private final String productId;
	private final String source;
	private final String channel;
	private final Activity activity;
	private final SubscribePresenter presenter;

	public SubscribeAction(String productId, String source, String channel, Activity activity, SubscribePresenter presenter) {
		this.productId = productId;
		this.source = source;
		this.channel = channel;
		this.activity = activity;
		this.presenter = presenter;
	}

	/**
	 * A paid order (source holds its trade number) is checked with the server before the page
	 * hears of it; a failed or cancelled payment only tells the user.
	 */
	@Override
	public void onResult(boolean success, String msg) {
		if (success) {
			presenter.getView().showOrderChecking();
			PayHelper.INSTANCE.checkOrder(activity, source, (ok, m) -> activity.runOnUiThread(() -> {
				if (ok) {
					Toaster.show("订阅成功", 0);
					presenter.getView().showError(channel, productId);
				} else {
					presenter.getView().showResult(-2, "未支付成功", productId);
				}
			}));
		} else if (TextUtils.equals(channel, "alipay")) {
			Toaster.show("支付宝支付失败", 0);
		} else if (TextUtils.equals(channel, "weixin")) {
			Toaster.show("微信支付失败", 0);
		}
	}
}
