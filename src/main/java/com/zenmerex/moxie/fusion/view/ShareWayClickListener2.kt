/*
 * When a share option is tapped, logs the share type and then, inside the fragment's lifecycle
 * coroutine scope, exports the edit for sharing. In video mode it shows a manual share dialog with
 * QQ share text; otherwise it hands the exported file to ShareHelper. Because the coroutine is
 * bound to the fragment's lifecycle, it is cancelled if the fragment is destroyed.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.ext.MClickListener
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.zenmerex.moxie.share.bean.ShareWayInfo
import com.zenmerex.moxie.share.view.ManualShareDialog
import kotlinx.coroutines.launch
import misc.app.main.share.ShareHelper

class ShareWayClickListener2(val fragment: PhotoEditFragmentV2, val info: ShareWayInfo): MClickListener() {
    override fun onSingleClick(v: View) {
        fragment.getStatisticFragment().onShareClicked(info.type)
        fragment.lifecycleScope.launch {
            // A null export result ends the coroutine without sharing anything or showing a
            // dialog.
            val shareFile = fragment.exportAction(PhotoEditFragmentV2.ExportAction.SHARE) ?: return@launch
            // The render view is looked up only after the export finishes, so the fragment's view
            // must still exist at that point.
            if (fragment.requireView().findViewById<ImageRenderView>(R.id.renderView).videoMode) {
                ManualShareDialog(fragment.requireContext()).apply {
                    setShareTip(
                        "qq",
                        fragment.getString(com.zenmerex.pep.R.string.image_edit_share_alert_title),
                        fragment.getString(com.zenmerex.pep.R.string.image_edit_share_desc_qq),
                        fragment.getString(com.zenmerex.pep.R.string.image_edit_share_btn_qq_session)
                    )
                    show()
                    VdsAgent.showDialog(this)
                }
            } else {
                ShareHelper.doShare(fragment.requireActivity(), shareFile)
            }
        }
    }
}
