/*
 * A WebActivity built around a PaymentJsBridge. createPresenter links the page's WebView to a
 * SubscribePresenter through that bridge. The presenter reports back through the SubscribeView
 * methods here: loading calls go to the activity's own loading view, and order-check states go to
 * one lazily created PayResultDialog.
 */
package com.zenmerex.moxie.h5.subscribe.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import app.h5.payment.bridge.PaymentJsBridge
import app.h5.payment.webview.WebViewHolder
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.h5.widget.PayResultDialog
import com.zenmerex.moxie.payment.presenter.SubscribePresenter
import subscribe.view.SubscribeView

/**
 * The subscription page: a web page whose script asks for the products and starts a purchase
 * through PaymentJsBridge; the purchase and the order check run in SubscribePresenter, and the
 * check's progress and failure show in a PayResultDialog.
 */
class SubscribeH5Activity : WebActivity<PaymentJsBridge>(), SubscribeView {

    /**
     * Built during construction with this activity and its lifecycle, before any WebView exists;
     * the bridge gets it later in createPresenter.
     */
    private val subscribePresenter = SubscribePresenter(this, lifecycle)

    /**
     * Created on first access; dismiss in showError creates it too if it was never shown.
     */
    private val payResultDialog by lazy { PayResultDialog(this) }

    companion object {
        /**
         * With an Activity and a request code of 0 or more the page is started for a result.
         */
        fun start(context: Context, requestCode: Int = -1) {
            val intent = Intent(context, SubscribeH5Activity::class.java)
            // Example: start(activity, 5) starts for a result, while the default -1 or a context
            // that is not an Activity starts a plain page.
            if (context is Activity && requestCode >= 0) {
                WebActivity.startPageForResult(context, requestCode, "purchase_premium", intent)
            } else {
                WebActivity.startPage(context, "purchase_premium", intent)
            }
        }
    }

    /**
     * The bridge wraps the WebView it is given and sends page calls on to subscribePresenter.
     */
    override fun createPresenter(webView: WebView): PaymentJsBridge {
        return PaymentJsBridge(subscribePresenter, WebViewHolder(webView))
    }

    override fun showLoadingView() {
        showLoading()
    }

    override fun hideLoadingView() {
        hideLoading()
    }

    override fun showOrderChecking() {
        payResultDialog.showLoading()
    }

    /**
     * Called once the server has confirmed the order: the caller gets RESULT_OK.
     */
    override fun showError(name: String?, err: String?) {
        payResultDialog.dismiss()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showResult(id: Int?, value: String?, msg: String?) {
        payResultDialog.showFailed(value)
    }
}
