/*
 * Opens the brand cooperation web page. start creates an explicit intent for this activity, passes
 * it to WebActivity.buildIntent with the "brand_cooperation" key and the interaction and
 * isLookAndFind flags, and then starts the intent that buildIntent returns.
 */
package com.zenmerex.moxie.home.view

import android.content.Context
import android.content.Intent
import app.webview.bridge.BasePresenter2
import app.webview.bridge.BridgeTarget
import com.zenmerex.moxie.h5.view.WebActivity

class FashionDesignerCooperationActivity : WebActivity<BasePresenter2<BridgeTarget>>() {
    companion object {
        fun start(context: Context, interaction: Boolean, isLookAndFind: Boolean) {
            val intent = Intent(context, FashionDesignerCooperationActivity::class.java)
            context.startActivity(WebActivity.buildIntent(context, intent, null, "brand_cooperation",
                interaction, isLookAndFind))
        }
    }
}
