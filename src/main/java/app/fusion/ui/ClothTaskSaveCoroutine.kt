/*
 * Handles what follows a 2D cloth result, keyed by the tag: "save" or a share-way description. It
 * first resolves a preview image and stops if there is none. It then logs a save event when a clip
 * is present and marks the editor share state saved on the main dispatcher. If the tag maps to a
 * share way, the fragment's display mode chooses between a share guide and direct sharing, and a
 * share event is logged.
 */
package app.fusion.ui

import app.core.ClipAnalytics
import app.share.ShareWay
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.pep.R
import coroutine.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ClothTaskSaveCoroutine(private val fragment: com.zenmerex.moxie.fusion.view.FittingRoom2DFragment, private val result: com.zenmerex.moxie.fusion.bean.DisplayClothResult2D, private val tag: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val previewImage = fragment.resolveActionPreview(result) ?: return
        val params = fragment.fittingViewModel.activeParamsLive.value

        if (tag == "save" && params != null) {
            params.clip?.let { clip ->
                ClipAnalytics.logClothSave(fragment.enterParams, clip, params.roleInfo, params.effect2D, PageType.RESULT)
            }
        }

        // Only the saved flag and toast run on Main, so the save log above runs on the caller's
        // dispatcher.
        CoroutineHelper.withContext(Dispatchers.Main) {
            fragment.editorShareViewModel.setSaved(true)

            if (tag == "save") {
                Toaster.show(R.string.editor_saved_toast)
            }
        }

        val way = ShareWay.getShareWayByDesc(tag)

        if (way != null) {
            // Display modes other than these two share nothing, yet still reach the share log
            // below.
            when (fragment.displayMode) {
                com.zenmerex.moxie.fusion.view.FittingRoom2DFragment.DisplayMode.ACTION_VIDEO -> fragment.showShareGuide(previewImage, way)
                com.zenmerex.moxie.fusion.view.FittingRoom2DFragment.DisplayMode.CLOTH_IMAGE -> fragment.shareToChannel(previewImage, way)
                else -> {}
            }

            if (params != null) {
                val ownPhoto = params.clip
                if (ownPhoto != null) {

                    ClipAnalytics.logClothShare(
                            fragment.enterParams,
                            ownPhoto,
                            params.roleInfo,
                            way.desc
                    )

                }
            }
        }
    }
}
