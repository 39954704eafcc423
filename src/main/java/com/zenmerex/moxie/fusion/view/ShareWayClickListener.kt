/*
 * Handles a tap on a share option. It reports the share way, then exports the edit with the SHARE
 * action inside the fragment's lifecycle scope. Video results open a dialog asking the user to
 * share manually, while image results are handed to the export service.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.base.share.ExportService
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PhotoEditFragmentV2.ExportAction
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.zenmerex.moxie.share.bean.ShareWayInfo
import com.zenmerex.moxie.share.view.ManualShareDialog
import kotlinx.coroutines.launch

class ShareWayClickListener(private val fragment: PhotoEditFragmentV2, private val shareWayInfo: ShareWayInfo) : MClickListener() {

    override fun onSingleClick(view: View) {
        // The report is sent before exporting, so the choice is counted even when the export
        // fails.
        fragment.shareStatistics.reportShareWay(shareWayInfo.type)
        fragment.lifecycleScope.launch {
            val resultPath = fragment.exportAction(ExportAction.SHARE)
            // A failed export yields null and ends the coroutine without showing any share UI.
            resultPath ?: return@launch
            if (fragment.view!!.findViewById<ImageRenderView>(R.id.renderView).videoMode) {
                // 视频需要用户手动分享
                val shareDialog = ManualShareDialog(fragment.requireContext())
                shareDialog.setShareContent("weixin", fragment.getString(com.zenmerex.pep.R.string.image_edit_share_alert_title),
                                fragment.getString(com.zenmerex.pep.R.string.image_edit_share_desc_wx), fragment.getString(com.zenmerex.pep.R.string.image_edit_share_btn_wx_session))
                shareDialog.show()
            } else {
                ExportService.invoker.shareByBeautyShow(resultPath, false)
            }
        }
    }
}
