/*
 * Confirms a publish: start passes the preview path under "display path", and initView wires the
 * confirm button and loads the image only when that extra is present.
 */
package com.zenmerex.moxie.publish.view

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.moxie.R
import com.zenmerex.moxie.publish.ui.AllRightClickListener

class PublishSuccessActivity: BaseToolbarActivity() {

    companion object {
        /**
         * Called from PublishMakeupActivity.showCard with the card's preview url.
         */
        fun start(context: Context, previewPath: String) {
           context.startActivity(Intent(context, PublishSuccessActivity::class.java).apply {
               putExtra("display path", previewPath)
           })
        }
    }

    override fun getLayoutRes(): Int {
        return com.zenmerex.pep.R.layout.activity_publish_success
    }

    override fun initView() {
        initToolbar()
        findViewById<TextView>(R.id.btnAllRight).setOnClickListener(AllRightClickListener(this))
        intent?.run {
            getStringExtra("display path")?.let {
                ImageLoader(it).into(findViewById<ImageView>(R.id.ivTarget))
            }
        }
    }
}
