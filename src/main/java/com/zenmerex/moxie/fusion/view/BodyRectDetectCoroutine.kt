/*
 * Finds a landmark file for an image path, decodes it, and hands the bitmap with its detected body
 * rectangle to the fragment's render view. A cached result is used first. Otherwise landmark info
 * from the render view's processor is resolved with the current fuse type. A null at any step ends
 * detection silently.
 */
package com.zenmerex.moxie.fusion.view

import com.tellavo.framework.ext.decodeBitmap
import com.talvetra.camerax.media.utils.BodyRectDetector
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.mm.mediasdk.IImageProcess
import app.core.common.edit.AppFuseType
import app.core.common.edit.landmark.LandmarkResolver

/**
 * 执行身体轮廓rect计算
 * */
internal class BodyRectDetectCoroutine(private val path: String, private val fragment: PhotoEditFragmentV2) {
    suspend fun detect() {
        var landmarksFile: String? = LandmarkResolver.instance.findCached(path)
        if (landmarksFile == null) {
            // With no fragment view or render view, landmarkInfo stays null and nothing is
            // resolved.
            val imageRenderView: ImageRenderView? = fragment.view?.findViewById(R.id.renderView)
            val imageProcessor: IImageProcess? = imageRenderView?.getProcessor()
            val landmarkInfo: String? = imageProcessor?.getLandmarkInfo()
            landmarksFile = landmarkInfo?.let {
                val type: AppFuseType = fragment.fusionViewModel.currentFuseType()
                LandmarkResolver.instance.resolve(path, type, it)
            }
        }
        // The decoded file is whatever path the resolver returned, cached or freshly resolved.
        landmarksFile?.let {
            val sourceBitmap = decodeBitmap(it)
            sourceBitmap?.let {
                val rectF = BodyRectDetector().getBodyRect(sourceBitmap)
                // The view is looked up again, so a view gone by now just skips setImage.
                val imageRenderView: ImageRenderView? = fragment.view?.findViewById(R.id.renderView)
                imageRenderView?.setImage(sourceBitmap, rectF)
            }
        }
    }
}
