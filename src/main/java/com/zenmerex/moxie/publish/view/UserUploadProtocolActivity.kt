/*
 * Shows the upload protocol as a web page with agree and disagree buttons and is launched for a
 * result from a fragment. startForResult builds the launch intent through WebActivity.buildIntent,
 * and the caller reads the outcome from the returned intent with isAgreed.
 */
package com.zenmerex.moxie.publish.view

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenmerex.moxie.R
import com.zenmerex.moxie.h5.view.WebActivity
import app.publish.ui.AgreeProtocolClickListener
import app.publish.ui.DisagreeProtocolClickListener
import app.webview.bridge.BasePresenter2
import app.webview.bridge.BridgeTarget

class UserUploadProtocolActivity: WebActivity<BasePresenter2<BridgeTarget>>() {

    companion object {
        fun startForResult(fragment: Fragment,
                           requestCode: Int,
                           backToRoot: Boolean,
                           withNavigationBar: Boolean) {
            val context = fragment.requireContext()
            val intent = Intent(context, UserUploadProtocolActivity::class.java)
            // The own intent is wrapped by WebActivity.buildIntent with the "upload_protocol"
            // argument and no title, so this class is launched with the web setup of its base.
            fragment.startActivityForResult(WebActivity.buildIntent(
                    context,
                    intent,
                    null,
                    "upload_protocol",
                    backToRoot,
                    withNavigationBar
            ), requestCode)
        }

        /**
         * Reads "result_agree" from the returned intent; a result without that extra counts as not
         * agreed.
         */
        fun isAgreed(result: Intent): Boolean {
            return result.getBooleanExtra("result_agree", false)
        }
    }

    override fun getLayoutRes(): Int {
        return com.zenmerex.pep.R.layout.activity_upload_protocol
    }

    /**
     * Each button listener is set only when its view exists in the layout, because both lookups
     * are null-safe.
     */
    override fun initView() {
        initToolbar()
        findViewById<TextView>(R.id.tvAgree)?.apply {
            setOnClickListener(AgreeProtocolClickListener(this@UserUploadProtocolActivity))
        }
        findViewById<TextView>(R.id.tvDisagree)?.apply {
            setOnClickListener(DisagreeProtocolClickListener(this@UserUploadProtocolActivity))
        }
    }
}
