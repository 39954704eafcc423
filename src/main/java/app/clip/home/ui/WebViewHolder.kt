/*
 * Wraps one WebView as a WebViewContainer and returns that same instance from getWebView.
 */
package app.clip.home.ui

import android.webkit.WebView
import app.webview.bridge.WebViewContainer

class WebViewHolder(private val webView: WebView) : WebViewContainer {

    override fun getWebView(): WebView {
        return webView
    }

}
