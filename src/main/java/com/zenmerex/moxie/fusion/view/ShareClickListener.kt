/*
 * Handles a tap on one share option. It logs the share type, then exports the edit for sharing
 * inside a coroutine. If the render view is in video mode, it shows a manual share dialog with the
 * "weixin" content. Otherwise it shares the exported path directly.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.main.core.share.ImageShare
import com.tellavo.framework.ext.MClickListener
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.zenmerex.moxie.share.bean.ShareWayInfo
import com.zenmerex.moxie.share.view.ManualShareDialog
import kotlinx.coroutines.launch

class ShareClickListener(
	private val context: PhotoEditFragmentV2,
	private val shareWay: ShareWayInfo
) : MClickListener() {

	override fun onSingleClick(view: View) {
		context.statisticFragment.logShare(shareWay.type)
		// Running on the fragment's lifecycleScope cancels the export if that lifecycle is
		// destroyed.
		context.lifecycleScope.launch {
			val path = context.exportAction(PhotoEditFragmentV2.ExportAction.SHARE)
			// A null export path ends the tap without a dialog or a share.
			if (path != null) {
				if (context.requireView().findViewById<ImageRenderView>(
						R.id.renderView
					).videoMode
				) {
					ManualShareDialog(context.requireContext()).run {
						setShareContent(
							"weixin",
							context.getString(com.zenmerex.pep.R.string.image_edit_share_alert_title),
							context.getString(com.zenmerex.pep.R.string.image_edit_share_desc_wx),
							context.getString(com.zenmerex.pep.R.string.image_edit_share_btn_wx_session)
						)
						show()
						VdsAgent.showDialog(this)
					}
				} else {
					ImageShare.share(path, true)
				}
			}
		}
	}
}
