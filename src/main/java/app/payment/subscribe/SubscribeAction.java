package app.payment.subscribe;

import android.app.Activity;

import app.payment.PayResult;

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
}
