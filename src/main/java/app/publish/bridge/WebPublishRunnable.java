/*
 * Sends text to the page by loading a javascript: URL that calls setupContent with the content as
 * a JSON string literal. It does nothing once the WebView is gone.
 */
package app.publish.bridge;

import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class WebPublishRunnable implements Runnable {
	public final WebPublishBridgeImpl bridge;
	public final String content;

	public WebPublishRunnable(WebPublishBridgeImpl bridge, String content) {
		this.bridge = bridge;
		this.content = content;
	}

	@Override
	public void run() {
		if (bridge.viewRef == null) {
			return;
		}
		WebView view = bridge.viewRef.get();
		if (view == null) {
			return;
		}
		// toJson quotes and escapes the text, e.g. a"b becomes "a\"b", so it forms a valid
		// JavaScript argument.
		String cmd = String.format("javascript:window.moxieMakeupPublishController.setupContent(%s)", bridge.gson.toJson(content));
		view.loadUrl(cmd);
		VdsAgent.loadUrl(view, cmd, null);
	}
}
