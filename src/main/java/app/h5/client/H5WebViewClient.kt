/*
 * Page-level WebView hooks. When a page starts they show the progress bar. When it finishes they
 * notify the fragment's listener and show the close button only if there is back history. All link
 * navigation is first offered to the fragment's handleUri, and anything it declines is loaded in
 * the same WebView and reported to VdsAgent. Both shouldOverrideUrlLoading overloads always return
 * true, so WebView never navigates on its own.
 */
package app.h5.client

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.h5.view.WebFragment
import com.zenmerex.moxie.h5.widget.ProgressView

class H5WebViewClient(private val progressView: ProgressView, private val fragment: WebFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // When the fragment has no close button, nothing happens here, including the listener
        // callback.
        if (view != null && null != fragment.closeButton) {
            fragment.listener?.onWebDetached()
            // History is checked on the fragment's webView, not on the view argument; a null
            // webView counts as no history and hides the button.
            if (fragment.webView?.canGoBack() == true) {
                fragment.closeButton?.visibility = View.VISIBLE
            } else {
                fragment.closeButton?.visibility = View.GONE
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressView.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(progressView, View.VISIBLE)
    }

    /**
     * handleUri receives request?.url, so a null request passes a null Uri.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (fragment.handleUri(request?.url)) {
            return true
        }
        if (view != null) {
            val url = request?.url.toString()
            view.loadUrl(url)
            VdsAgent.loadUrl(view, url, null)
        }
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url is consumed by returning true, so no navigation occurs.
        if (null == url) {
            return true
        }

        // Uri.parse does not validate its input, so any non-null string reaches handleUri.
        if (fragment.handleUri(Uri.parse(url))) {
            return true
        }

        if (view != null) {
            view.loadUrl(url)
            VdsAgent.loadUrl(view, url, null)
        }
        return true
    }
}
