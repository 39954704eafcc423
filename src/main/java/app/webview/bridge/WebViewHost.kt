/*
 * Requires implementers to expose the WebView they host as a read-only property.
 */
package app.webview.bridge

import android.webkit.WebView

interface WebViewHost {

    val webView: WebView

}
