/*
 * Exposes JavaScript-callable methods that let a web page close its hosting Activity, switch
 * whether closing is allowed, and report account cancellation.
 */
package app.webview.bridge

import android.app.Activity
import android.webkit.JavascriptInterface
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.account.AccountManager
import java.lang.ref.WeakReference

class WebActivityBridge(activity: Activity) {

    /**
     * Held weakly so the bridge does not keep the Activity alive; close does nothing once it is
     * collected.
     */
    val activityRef = WeakReference(activity)

    var goBackEnabled = true

    @JavascriptInterface
    fun close() {
        // After disableGoBackAction, close requests are ignored until enableGoBackAction runs.
        if (!goBackEnabled) {
            return
        }
        activityRef.get()?.finish()
    }

    @JavascriptInterface
    fun enableGoBackAction() {
        goBackEnabled = true
    }

    @JavascriptInterface
    fun disableGoBackAction() {
        goBackEnabled = false
    }

    @JavascriptInterface
    fun cancelAccountSuccess(v: String?) {
        // The toast is skipped for null, blank or the literal string "undefined", but logout runs
        // in every case.
        if (!v.isNullOrBlank() && v != "undefined") Toaster.show(v, Toaster.LENGTH_SHORT)
        AccountManager.instance().logout()
    }
}
