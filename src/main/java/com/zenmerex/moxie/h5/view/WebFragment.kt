/*
 * Owns the WebView that displays one URL taken from its arguments: initView configures it,
 * attaches the chrome and page clients, exposes the JavaScript bridges and then loads the page.
 * The host activity, captured in onAttach as a WebHost, may supply a presenter that is exposed to
 * page scripts as "moxieJSBridge" and disposed in onDestroy. handleUri routes navigations:
 * "moxieapp" links go to GotoHandler, http and https stay in the WebView, and other schemes open
 * through an ACTION_VIEW intent. Teardown runs in two steps: onDestroyView destroys the WebView,
 * then onDestroy disposes the presenter.
 */
package com.zenmerex.moxie.h5.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import app.core.stats.UserAgentBuilder
import app.h5.client.H5ChromeClient
import app.h5.client.H5WebViewClient
import app.webview.bridge.BridgeTarget
import app.webview.bridge.BasePresenter2
import app.webview.bridge.WebActivityBridge
import com.galravan.mdlog.MDLog
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.pageGoto.GotoHandler
import com.zenmerex.moxie.h5.widget.ProgressView
import com.zenmerex.pep.R
import java.net.URL

class WebFragment : BaseFragment() {

    private var webUrl: String? = null
    internal var closeButton: ImageView? = null

    fun getWebView() = webView
    internal var webView: WebView? = null
    private var presenter: BasePresenter2<out BridgeTarget>? = null
    fun getPresenter() = presenter

    /**
     * Null when the attached context does not implement WebHost; no presenter is then created.
     */
    internal var listener: WebHost? = null
    private var jsBridge: WebActivityBridge? = null

    companion object {
        /**
         * Stored in arguments rather than a field so the URL survives fragment recreation.
         */
        fun newInstance(webUrl: String): WebFragment {
            return WebFragment().apply {
                arguments = Bundle().apply {
                    putString("web_url", webUrl)
                }
            }
        }
    }

    interface WebHost {
        fun setPageTitle(title: String)

        fun createPresenter(webView: WebView): BasePresenter2<out BridgeTarget>?

        fun onWebDetached()

    }

    override fun getLayout() = R.layout.web_fragment

    override fun initView(contentView: View) {
        // Looked up in the activity's views, not this fragment's layout; if it is absent, no close
        // handler is set.
        closeButton = activity?.findViewById(R.id.web_close_button)
        closeButton?.apply {
            setOnClickListener(::onCloseClick)
        }
        val progressView: ProgressView = contentView.findViewById(R.id.web_frag_progress)
        webView = contentView.findViewById(R.id.web_frag_webview)
        webView!!.settings.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An https page then cannot load http subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            webUrl = arguments?.getString("web_url")
            if (webUrl?.isNotBlank() == true) {
                val url = URL(webUrl)
                val host = url.host
                MDLog.i("WebLog", "isMoxieHost is called, host:$host")
                // The app's own hosts get the custom user agent
                if (host.contains("moxie") ||
                    host.contains("Moxie") ||
                    host.contains("momo")
                ) {
                    // The whole user agent is replaced. The match is case-sensitive apart from the
                    // two spellings, so a host containing "momo" matches but one containing
                    // "MOXIE" does not.
                    userAgentString = "MoxieWeb/${UserAgentBuilder.buildUserAgent()}"
                }
            }
            setAppCacheEnabled(true)
            domStorageEnabled = true
            javaScriptEnabled = true
            builtInZoomControls = false
            useWideViewPort = true
            setAppCacheEnabled(true)
            mediaPlaybackRequiresUserGesture = false
        }
        webView?.webChromeClient = H5ChromeClient(this, progressView)
        webView?.webViewClient = H5WebViewClient(progressView, this)
        // The jsBridge check keeps the activity bridge from being added twice to this fragment
        // instance.
        if (jsBridge == null && activity != null) {
            activity?.let {
                val activityBridge = WebActivityBridge(it)
                webView?.addJavascriptInterface(activityBridge, "moxieAppBridge")
                jsBridge = activityBridge
            }
        }
        presenter = if (listener == null) {
            null
        } else {
            // The presenter is created only when a host exists and returns non-null; only then
            // does the page get "moxieJSBridge".
            listener!!.createPresenter(webView!!).also {
                if (it != null) {
                    webView!!.addJavascriptInterface(it, "moxieJSBridge")
                }
            }
        }
        MDLog.d("WebLog", "LoadUrl=$webUrl")
        val u: String? = webUrl
        // Loading comes last because injected JavaScript objects only appear to pages loaded after
        // addJavascriptInterface.
        webView?.loadUrl(u)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as WebHost
        } catch (e: ClassCastException) {
            // The context didn't implement the interface, gracefully return
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when it actually stepped back in history, which the host uses to decide
     * whether to finish.
     */
    override fun onBackPressed(): Boolean {
        if (webView == null) {
            return false
        }
        if (webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.dispose()
        // This is a static WebView setting, so it turns off content debugging for every WebView in
        // the process.
        WebView.setWebContentsDebuggingEnabled(false)
    }


    override fun onDestroyView() {
        super.onDestroyView()

        webView?.apply {
            // Loading stops and JavaScript is switched off before the view is detached from its
            // parent and destroyed. Any error is logged so view teardown still completes.
            try {
                stopLoading()
                settings.run {
                    javaScriptEnabled = false
                }
                removeAllViews()
                // 清空webview的父布局视图
                val parent = parent as ViewGroup?
                parent?.removeView(this)
                destroy()

            } catch (e: Throwable) {
                MDLog.printErrStackTrace("WebActivity", e)
            }
        }
    }

    private fun onCloseClick(v: View?) {
        activity?.finish()
    }

    /**
     * Returns false only for http and https URIs; every other case, including a missing activity,
     * a finishing activity or a null URI, returns true. Example: "tel:…" starts an ACTION_VIEW
     * intent; if no app can handle it, the exception is swallowed and the result is still true.
     */
    fun handleUri(uri: Uri?): Boolean {
        activity ?: return true
        if (activity!!.isFinishing) {
            return true
        }
        if (uri == null) {
            return true
        }
        if (TextUtils.equals(uri.scheme, "moxieapp")) {
            GotoHandler.executeGoto(activity!!, uri.toString())
            return true

        } else {
            val scheme = uri.scheme
            if (TextUtils.equals("http", scheme)
                || TextUtils.equals("https", scheme)
            ) {
                return false
            }

            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)

                startActivity(intent)

            } catch (e: Exception) {
            }

            return true
        }

    }
}
