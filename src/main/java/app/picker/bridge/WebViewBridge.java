/*
 * Holds a weakly referenced WebView and one Gson instance that the notifier runnables share to
 * reach page JavaScript.
 */
package app.picker.bridge;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public final class WebViewBridge implements PickerView {
    public Gson gson = new Gson();
    public WeakReference<WebView> webView;

    public WebViewBridge(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }


}
