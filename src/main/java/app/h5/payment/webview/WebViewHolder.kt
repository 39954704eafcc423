package app.h5.payment.webview

import android.webkit.WebView
import app.webview.bridge.WebViewContainer

/**
 * Adapts an existing WebView to WebViewContainer by returning it unchanged.
 */
class WebViewHolder(private val extWebView: WebView) : WebViewContainer {
    override val webView: WebView
        get() = extWebView
}
