/*
 * Sends an upload result to page JavaScript by serializing it to JSON with the bridge's Gson and
 * loading a javascript: URL that calls mxUploadController.notifyCompletion. It does nothing when
 * the WebView has been collected.
 */
package app.picker.bridge;

import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.ref.WeakReference;

public class UploadNotifier implements Runnable {
    public final WebViewBridge bridge;
    public final UploadTaskResult result;

    public UploadNotifier(WebViewBridge bridge, UploadTaskResult result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        final WeakReference<WebView> webViewRef = bridge.webView;
        if (webViewRef != null) {
            WebView webView =webViewRef.get();
            if (webView != null) {
                // The %s receives the JSON text directly, so the result arrives as an object
                // literal argument.
                final String jsCode = String.format("javascript:window.mxUploadController.notifyCompletion(%s)",  bridge.gson.toJson(result));
                webView.loadUrl(jsCode);
                VdsAgent.loadUrl(webView,jsCode,null);
            }
        }
    }
}
