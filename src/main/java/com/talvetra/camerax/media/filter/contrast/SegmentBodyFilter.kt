/*
 * Cuts a person out of each frame and crops the result to the region the segmenter reports. Frames
 * enter both a pass-through filter and the segmenter. The blend uses the segmenter output as a
 * mask over the pass-through image, and the crop filter then trims it before the group outputs it.
 * The crop only changes while the last detection info reported at least one face.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Bitmap
import android.graphics.Rect

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.transform.CropFilter
import com.mm.mediasdk.filters.CompatibleSegmentFilterV2
import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.GroupFilter

/**
 * 抠人像
 * 使用v2版本的抠像
 */
class SegmentBodyFilter : GroupFilter(), FaceDetectInterface {

    val normalFilter = NormalFilter()
    val segmentFilter = CompatibleSegmentFilterV2()
    val blendFilter = FusionSegmentBlendFilter()
    val cropFilter = CropFilter()

    private var hasFace = false

    init {
        normalFilter.addTarget(blendFilter)
        segmentFilter.addTarget(blendFilter)
        blendFilter.addTarget(cropFilter)
        cropFilter.addTarget(this)

        blendFilter.registerFilterLocation(normalFilter, 0)
        blendFilter.registerFilterLocation(segmentFilter, 1)

        registerInitialFilter(normalFilter)
        registerInitialFilter(segmentFilter)

        registerFilter(blendFilter)
        registerTerminalFilter(cropFilter)

        // When a face was reported, the reported rect becomes the crop, with corners listed
        // clockwise from top-left inside a width×height frame. A rect from (100,50) to (300,450)
        // renders at 200×400. Otherwise the last crop stays.
        segmentFilter.setSegmentProcessResultCallback(object : CompatibleSegmentFilterV2.SegmentProcessCallback{
            override fun onSegmentRectResult(width: Int, height: Int, rect: Rect?) {
                if (hasFace && rect != null) {
                    cropFilter.setRenderSize(rect.width(), rect.height())
                    cropFilter.setCropInfo(Rect(0,0,width,height), floatArrayOf(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), rect.left.toFloat(), rect.bottom.toFloat()), 0)
                }
            }
        })
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Video mode is switched off on the passed info itself, before the segmenter sees it; a
        // null info leaves hasFace false.
        mmcvInfo?.isVideoMode = false
        segmentFilter.setMMCVInfo(mmcvInfo)
        hasFace = (mmcvInfo?.maxFaceCnt?:0) > 0
    }

    fun updateCrownStickerBitmap(bitmap: Bitmap?) {

    }

    fun showCrownSticker(show: Boolean) {

    }
}
