/*
 * Runs the same cut-out-and-crop chain as SegmentBodyFilter, but the segmenter sits behind the
 * pass-through filter instead of being a second entry point. The group therefore takes a single
 * input: the pass-through filter, which feeds both the blend's image slot and the segmenter. Crop
 * updates are gated on detected faces in the same way.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Rect

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.transform.CropFilter
import com.mm.mediasdk.filters.CompatibleSegmentFilterV2
import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.GroupFilter

class SegmentBodyFilter2 : GroupFilter(), FaceDetectInterface {

    val normalFilter = NormalFilter()
    val segmentFilter = CompatibleSegmentFilterV3()
    val blendFilter = FusionSegmentBlendFilter()
    val cropFilter = CropFilter()

    private var hasFace = false

    init {
        normalFilter.addTarget(blendFilter)
        // Because the pass-through filter feeds the segmenter, the segmenter is registered with
        // registerFilter as an intermediate stage rather than as an initial filter.
        normalFilter.addTarget(segmentFilter)
        segmentFilter.addTarget(blendFilter)
        blendFilter.addTarget(cropFilter)
        cropFilter.addTarget(this)

        blendFilter.registerFilterLocation(normalFilter, 0)
        blendFilter.registerFilterLocation(segmentFilter, 1)

        registerInitialFilter(normalFilter)
        registerFilter(segmentFilter)

        registerFilter(blendFilter)
        registerTerminalFilter(cropFilter)

        segmentFilter.setSegmentProcessResultCallback(object : CompatibleSegmentFilterV2.SegmentProcessCallback{
            override fun onSegmentRectResult(width: Int, height: Int, rect: Rect) {
                // Without a face, the previous crop region is kept; the rect parameter is non-null
                // here, so no null check follows.
                if (!hasFace) {
                    return
                }
                cropFilter.setRenderSize(rect.width(), rect.height())
                cropFilter.setCropInfo(Rect(0,0,width,height), floatArrayOf(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), rect.left.toFloat(), rect.bottom.toFloat()), 0)
            }
        })
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Changes the caller's info to still-image mode. A maxFaceCnt of zero, or a null info,
        // turns crop updates off.
        mmcvInfo?.isVideoMode = false
        segmentFilter.setMMCVInfo(mmcvInfo)
        hasFace = (mmcvInfo?.maxFaceCnt?:0) > 0
    }
}
