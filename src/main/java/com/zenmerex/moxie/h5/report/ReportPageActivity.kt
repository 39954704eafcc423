/*
 * Opens a web report page for a ReportTarget and adds the target to the page URL as a query
 * parameter. launch stores the target under "report_target" and starts the page for a result using
 * the target's type. initView reads the target back before showWebFragment builds the URL.
 */
package com.zenmerex.moxie.h5.report

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.webview.bridge.BasePresenter2
import app.webview.bridge.BridgeTarget
import com.zenmerex.moxie.h5.view.WebActivity

/**
 * 举报页
 */

class ReportPageActivity : WebActivity<BasePresenter2<BridgeTarget>>() {

    companion object {
        fun launch(launcher: Activity, requestCode: Int, reportTarget: ReportTarget) {
            val intent = Intent(launcher, ReportPageActivity::class.java)
            intent.putExtra("report_target", reportTarget)
            WebActivity.startPageForResult(launcher, requestCode, reportTarget.type, intent)
        }
    }

    private var target: ReportTarget? = null

    override fun initView() {
        initToolbar()
        target = intent?.getParcelableExtra("report_target")
    }

    override fun showWebFragment(url: String) {
        // A ReportNetClip sends its JSON as "json" because its id is empty, and any other target
        // sends its id as "id". For example, ReportUser("42") adds id=42. With no target, the URL
        // is used unchanged.
        val targetUrl = when (target) {
            is ReportNetClip -> {
                Uri.parse(url).buildUpon().appendQueryParameter("json", (target as ReportNetClip).jsonData).build().toString()
            }
            else -> {
                target?.let {
                    val id = it.id
                    Uri.parse(url).buildUpon().appendQueryParameter("id", id).build().toString()
                } ?: url
            }
        }
        super.showWebFragment(targetUrl)
    }

    override fun createPresenter(webView: WebView): BasePresenter2<BridgeTarget>? {
        return null
    }
}
