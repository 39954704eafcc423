/*
 * PayResult that only keeps a PayPanelFragment reference and declares no methods of its own.
 */
package app.payment.view;

import app.payment.PayResult;

import com.zenmerex.moxie.payment.view.PayPanelFragment;

public final class PayPanelAction implements PayResult {
	private final PayPanelFragment fragment;

	public PayPanelAction(PayPanelFragment fragment) {
		this.fragment = fragment;
	}
}
