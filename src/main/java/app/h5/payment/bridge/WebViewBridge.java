/*
 * Gives ProductsPushTask its Gson serialiser and a weak reference to the target WebView, so the
 * bridge does not keep the view alive.
 */
package app.h5.payment.bridge;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public final class WebViewBridge implements PaymentBridgeView {

	public Gson gson;

	public WeakReference<WebView> webView;

	public WebViewBridge(WebView webView) {
		this.gson = new Gson();
		this.webView = new WeakReference<>(webView);
	}
}
