/*
 * Exposes one fixed WebView through the WebViewContainer interface.
 */
package app.publish.ui

import android.webkit.WebView
import app.webview.bridge.WebViewContainer

class WebViewHolder(private val webView: WebView) : WebViewContainer {
    override fun getWebView() = webView
}
