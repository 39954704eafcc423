/*
 * Methods exposed to page JavaScript for in-page payments: fetching products, starting a purchase
 * and restore. Each is forwarded to a weakly held SubscribeCallback, and restore calls its
 * cancel(). Product lists arrive asynchronously and are pushed into the page by posting a
 * ProductsPushTask on the main thread, through a WebViewBridge over the base presenter's web view.
 * The Gson instance used to decode purchase parameters is created on first use.
 */
package app.h5.payment.bridge

import android.webkit.JavascriptInterface
import app.fusion.clip.Statistics
import app.payment.SubscribeCallback
import app.webview.bridge.BasePresenter2
import app.webview.bridge.WebViewHost
import com.google.gson.Gson
import com.zenmerex.moxie.payment.bean.PurchaseParams
import com.mm.mmutil.task.MomoMainThreadExecutor
import java.lang.ref.WeakReference

class PaymentJsBridge(
    callback: SubscribeCallback?,
    host: WebViewHost
) : BasePresenter2<PaymentBridgeView>(host) {

    /**
     * Weak reference, so the bridge does not keep the callback alive; each entry point does
     * nothing once it has been collected.
     */
    private val viewRef = WeakReference(callback)
    private val gsonLazy = lazy(GsonProvider)

    /**
     * Builds a new WebViewBridge on every call, from view.webView of the base presenter.
     */
    fun createPresenter(): PaymentBridgeView? {
        val container = view.webView
        return WebViewBridge(container)
    }

    @JavascriptInterface
    fun fetchProducts() {
        val view = viewRef.get()
        view?.loadProducts { products ->

            val presenter = createPresenter() as WebViewBridge?

            presenter?.let {
                // If createPresenter yields null, the products are dropped.
                MomoMainThreadExecutor.post(
                    ProductsPushTask(
                        presenter,
                        products
                    )
                )
            }

        }
    }

    @JavascriptInterface
    fun purchase(params: String) {
        // The event is tracked on every call, even when the callback is gone and no purchase
        // follows.
        Statistics.trackEvent("payh5_premium_click")
        val view = viewRef.get()
        if (null != view) {
            val gson: Gson = gsonLazy.value
            // params is a JSON string decoded into PurchaseParams; malformed JSON makes fromJson
            // throw.
            val parm = gson.fromJson(
                params,
                PurchaseParams::class.java
            )
            view.purchase(parm)
        }
    }

    @JavascriptInterface
    fun restore() {
        val view = viewRef.get()
        view?.cancel()
    }
}
