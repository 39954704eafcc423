/*
 * Shares straight through ShareHelper when a share way is tapped: it logs the type, exports the
 * edit for sharing in the fragment's lifecycle scope, and sends the file through the video or
 * image share path according to the render view's mode.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.zenmerex.moxie.share.bean.ShareWayInfo
import kotlinx.coroutines.launch
import misc.app.main.share.ShareHelper

class ShareWayDirectClickListener(val fragment: PhotoEditFragmentV2, val info: ShareWayInfo): MClickListener() {
    override fun onSingleClick(v: View) {
        fragment.getStatisticFragment().onShareClicked(info.type)
        fragment.lifecycleScope.launch {
            // A null export stops the share here, so neither ShareHelper path is called.
            val shareFile = fragment.exportAction(PhotoEditFragmentV2.ExportAction.SHARE) ?: return@launch

            if (fragment.requireView().findViewById<ImageRenderView>(R.id.renderView).videoMode) {
                ShareHelper.doMoreShareVideo(fragment.requireActivity(), shareFile)
            } else {
                ShareHelper.doMoreShareImage(fragment.requireActivity(), shareFile)
            }
        }
    }
}
