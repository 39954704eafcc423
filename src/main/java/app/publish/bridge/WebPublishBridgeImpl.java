/*
 * Holds a weak reference to a WebView and a Gson instance, which WebPublishRunnable uses to push
 * content into the page.
 */
package app.publish.bridge;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public final class WebPublishBridgeImpl implements MakeupJsInterface {
	public WeakReference<WebView> viewRef;
	public Gson gson;

	public WebPublishBridgeImpl(WebView view) {
		gson = new Gson();
		this.viewRef = new WeakReference<>(view);
	}
}
