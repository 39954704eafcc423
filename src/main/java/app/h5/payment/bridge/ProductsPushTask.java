/*
 * Serialises the product list with the bridge's Gson and passes it to
 * window.moxiePremiumController.setupProducts in the page, by loading a javascript: URL.
 */
package app.h5.payment.bridge;

import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ProductsPushTask implements Runnable {
	public final WebViewBridge bridge;

	public final List products;

	public ProductsPushTask(WebViewBridge bridge, List products) {
		this.bridge = bridge;
		this.products = products;
	}

	@Override
	public void run() {
		if (bridge.webView != null) {
			// The reference is weak, so the WebView may already have been collected; in that case
			// nothing is sent.
			WebView webView = bridge.webView.get();
			if (webView != null) {
				String website = String.format("javascript:window.moxiePremiumController.setupProducts(%s)",
						bridge.gson.toJson(products));
				webView.loadUrl(website);
				// The same URL is also passed to VdsAgent.loadUrl after the real load.
				VdsAgent.loadUrl(webView, website, null);
			}
		}
	}
}
