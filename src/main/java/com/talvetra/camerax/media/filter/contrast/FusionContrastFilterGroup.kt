/*
 * Composites a live segmented frame, a segmented reference picture, and background and foreground
 * bitmaps into one output through a four-input blend filter. The live frame and the three bitmap
 * loaders are the group's entry filters. The reference picture first passes through its own
 * segmenting stage, and the blend result is forwarded to this group's targets. Callers push
 * bitmaps, sizes, matrices and detection info into the chain.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.mm.mediasdk.filters.LoadBitmapFBOFilter

import project.android.imageprocessing.filter.GroupFilter

class FusionContrastFilterGroup : GroupFilter(), FaceDetectInterface {

    private val segmentFilter by lazy { SegmentBodyFilter() }
    private val contrastInputFilter by lazy { LoadBitmapFBOFilter() }
    private val contrastFilter by lazy { SegmentBodyFilter2() }

    private val bgFilter by lazy { LoadBitmapFBOFilter() }
    private val fgFilter by lazy { LoadBitmapFBOFilter() }

    private val blendFilter by lazy { FusionContrastFilter() }

    var contrastBitmap: Bitmap? = null

    init {
        // 参考图
        contrastInputFilter.addTarget(contrastFilter)
        // 后景
        bgFilter.addTarget(blendFilter)
        segmentFilter.addTarget(blendFilter)
        contrastFilter.addTarget(blendFilter)
        // 前景
        fgFilter.addTarget(blendFilter)

        // Slot numbers fix the order of inputs in the blend: 0 is the background, 1 the live
        // segment, 2 the segmented reference and 3 the foreground; getRect and updateMatrix below
        // use 1 and 2, the same numbers as these slots.
        blendFilter.registerFilterLocation(bgFilter, 0)
        blendFilter.registerFilterLocation(segmentFilter, 1)
        blendFilter.registerFilterLocation(contrastFilter, 2)
        blendFilter.registerFilterLocation(fgFilter, 3)

        // 初始化
        registerInitialFilter(bgFilter)
        registerInitialFilter(segmentFilter)
        registerInitialFilter(contrastInputFilter)
        // 前景
        registerInitialFilter(fgFilter)

        // 中间一层：处理参考图像
        registerFilter(contrastFilter)

        registerTerminalFilter(blendFilter)

        // Routes the blend result out through the group, so targets added to this group receive
        // it.
        blendFilter.addTarget(this)
    }

    fun getContrastRectF(width: Float, height: Float): RectF {
        // Without a loaded reference bitmap, returns an empty rect at the origin instead of asking
        // the blend.
        return if (contrastInputFilter.hasContent()) {
            blendFilter.getRect(2, width, height)
        } else {
            return RectF(0f, 0f, 0f, 0f)
        }
    }

    fun getFusionRectF(width: Float, height: Float): RectF {
        return blendFilter.getRect(1, width, height)
    }

    fun setFusionParams(fusionMatrix: Matrix, contrastMatrix: Matrix) {
        blendFilter.updateMatrix(1, fusionMatrix)
        blendFilter.updateMatrix(2, contrastMatrix)
    }

    /**
     * Detection info goes only to the live segmenting branch; the reference branch gets its own
     * through updateContrastBitmap.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        segmentFilter.setMMCVInfo(mmcvInfo)
    }

    fun updateBg(bg: Bitmap?) {
        bgFilter.setBitmap(bg)
        // A null background clears the loader but leaves the last size passed to the blend
        // unchanged; updateFg behaves the same way.
        bg?.also {
            blendFilter.setBgSize(it.width, it.height)
        }
    }

    fun updateContrastBitmap(contrast: Bitmap?, mmcvInfo: MMCVInfo?) {
        // Skips reloading when an equal non-null bitmap is passed again; null always goes through
        // and clears the reference.
        if (contrast != null && contrastBitmap == contrast) {
            return
        }
        contrastBitmap = contrast
        // The reference segmenter's face flag is updated before the new bitmap is loaded.
        contrastFilter.setMMCVInfo(mmcvInfo)

        contrastInputFilter.setBitmap(contrast)
    }

    fun updateFg(fg: Bitmap?) {
        fgFilter.setBitmap(fg)
        fg?.also {
            blendFilter.setFgSize(it.width, it.height)
        }
    }

    fun updateCrown(bitmap: Bitmap?) {

    }

    fun updateFilterSize(width: Int, height: Int) {
        blendFilter.updateFilterSize(width, height)
    }

    fun showCrown(show: Boolean) {

    }
}
