/*
 * WebView chrome hooks that send page console output to the log, answer JavaScript confirm() with
 * a native dialog, advance the progress bar and pass page titles to the fragment's listener. The
 * bar is hidden here at 100 percent, while H5WebViewClient.onPageStarted makes it visible again.
 * Progress and visibility changes are also reported to VdsAgent around the bar updates.
 */
package app.h5.client

import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.galravan.mdlog.MDLog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.h5.view.WebFragment
import com.zenmerex.moxie.h5.widget.ProgressView
import com.zenmerex.pep.R

class H5ChromeClient(private val fragment: WebFragment, private val progressView: ProgressView) :
    WebChromeClient() {
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        val msg = ("---------$message -- From line $lineNumber of $sourceID")
        MDLog.d("WebLog", msg)
    }

    /**
     * Returning true tells WebView that this client handles the dialog and will settle result
     * itself; the positive button confirms, and the negative button cancels.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        view?.context?.let { ctx ->
            AlertDialog.Builder(ctx).apply {
                setPositiveButton(fragment.getString(R.string.common_confirm)) { dialog, which ->
                    VdsAgent.clickOn(dialog, which)
                    result?.confirm()
                }
                // Dismissing the dialog, for example with the back key, must also settle the
                // JsResult, or the page's confirm() call stays blocked.
                setOnCancelListener { result?.cancel() }
                setNegativeButton(fragment.getString(R.string.common_cancel)) { dialog, which ->
                    VdsAgent.clickOn(dialog, which)
                    result?.cancel()
                }
                setMessage(message)
                show()
            }
        }
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        VdsAgent.onProgressChangedStart(view, newProgress)
        super.onProgressChanged(view, newProgress)
        progressView.setProgress(newProgress)
        // Any value of 100 or more hides the bar; lower values only update it.
        if (newProgress >= 100) {
            progressView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(progressView, View.GONE)
        }
        VdsAgent.onProgressChangedEnd(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Empty or null titles are ignored, which guarantees title is non-null for the !! below.
        if (TextUtils.isEmpty(title)) {
            return
        }
        // titles that are just addresses are not shown
        if (!title!!.startsWith("http") && !title.startsWith("file") && !title.startsWith("ftp")) {
            // The test is a case-sensitive prefix match: "Files" is shown but "file list" is
            // dropped, as is any title starting with "http", such as "httpd guide".
            fragment.listener?.setPageTitle(title)
        }
    }
}
