/*
 * Extends WebViewHost without adding members, so implementers supply only webView.
 */
package app.webview.bridge

interface WebViewContainer : WebViewHost {

}
