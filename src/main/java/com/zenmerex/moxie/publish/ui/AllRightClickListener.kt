package com.zenmerex.moxie.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.PublishSuccessActivity

/**
 * The "all right" button of the publish success page: the page has nothing left to do, so it
 * closes.
 */
class AllRightClickListener(private val activity: PublishSuccessActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.finish()
    }
}
