/*
 * Composites a fusion frame by feeding a background bitmap, the cropped input image and any number
 * of foreground bitmaps into one blend filter at fixed input slots: 0 for the background, 1 for
 * the cropped input, 2 onward for foregrounds. updateTemplate swaps the bitmaps and passes
 * template parameters and output size to the blend filter, while setBodyRect moves the crop
 * region. Face, beauty and gesture calls are forwarded to the blend filter, and gestures act only
 * on slot 1. Replaced foreground filters wait in destroyFilters until the next newTextureReady,
 * which, like the update methods, runs under this object's lock.
 */
package com.talvetra.camerax.media.filter.template.fusion

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.template.GestureMatrixHandler
import com.talvetra.camerax.media.filter.template.TemplateAssets
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.transform.CropFilter
import com.mm.mediasdk.filters.LoadBitmapFBOFilter
import com.dorviria.mcamera.dokibeauty.BodyRectInterface
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * 融合的合成部分：背景素材 + 裁剪后的人像 + 前景图层
 */
class FusionTemplateFilterGroup : GroupFilter(), FaceDetectInterface, GestureMatrixHandler,
        MultiFaceBeautyInterface, BodyRectInterface {

    /**
     * Fills slot 0; when the template has no background it is given the first foreground bitmap
     * instead.
     */
    private val bgFilter by lazy { LoadBitmapFBOFilter(true) }
    /**
     * Rebuilt by every updateFg call; list order matches blend slots 2, 3, and so on.
     */
    val fgFilters = mutableListOf<LoadBitmapFBOFilter>()
    private val blendFilter by lazy { FusionTemplateFilter() }
    private val cropFilter by lazy { CropFilter() }
    /**
     * Filters already removed from the graph but not yet destroyed; the next newTextureReady
     * destroys them, not the caller of updateTemplate.
     */
    val destroyFilters = mutableListOf<BasicFilter>()

    /**
     * Background and crop are the group's entry points and blend is the terminal filter; blend
     * also targets the group itself so its output reaches the group's own targets.
     */
    init {
        bgFilter.addTarget(blendFilter)
        cropFilter.addTarget(blendFilter)
        blendFilter.registerFilterLocation(bgFilter, 0)
        blendFilter.registerFilterLocation(cropFilter, 1)

        registerInitialFilter(bgFilter)
        registerInitialFilter(cropFilter)

        registerTerminalFilter(blendFilter)

        blendFilter.addTarget(this)
    }

    @Synchronized
    private fun updateBg(bg: Bitmap?) {
        bgFilter.setBitmap(bg)
        if (bg != null) {
            // The size is only updated for a non-null bitmap, so a null background keeps the
            // previous size.
            blendFilter.setBgSize(bg.width, bg.height)
        }
    }

    @Synchronized
    private fun updateFg(fg: Array<Bitmap>?) {
        // Each old filter is cut from the graph three ways (targets, initial list, blend slot) so
        // it stops feeding the blend before it is queued for destruction.
        fgFilters.forEach {
            it.targets.clear()
            removeInitialFilter(it)
            blendFilter.unregisterFilterLocation(it)
        }
        destroyFilters.addAll(fgFilters)
        fgFilters.clear()

        // Foreground slots start after background (0) and crop (1); three bitmaps get slots 2, 3
        // and 4.
        var location = 2

        // A null or empty array leaves only the background and crop inputs.
        fg?.forEach { bitmap ->
            val filter = LoadBitmapFBOFilter(true)
            filter.addTarget(blendFilter)
            blendFilter.registerFilterLocation(filter, location)
            registerInitialFilter(filter)

            blendFilter.setFgSize(location, bitmap.width, bitmap.height)

            filter.setBitmap(bitmap)
            location += 1

            fgFilters.add(filter)
        }
    }

    override fun getOrthoMatrix(): Matrix = blendFilter.orthoMatrix

    /**
     * Rectangle of slot 1, the cropped input, for the given size.
     */
    fun getFusionRectF(width: Float, height: Float): RectF = blendFilter.getRect(1, width, height)

    fun getContrastRectF(width: Float, height: Float): RectF = RectF()

    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        destroyFilters.forEach { it.destroy() }
        destroyFilters.clear()
        super.newTextureReady(texture, source, newData)
    }

    override fun setBeautyFace(beautyFaceArgb: Int) {
        blendFilter.setBeautyFace(beautyFaceArgb)
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        blendFilter.setMMCVInfo(info)
    }

    override fun updateMatrix(matrix: Matrix) {
        blendFilter.updateMatrix(1, matrix)
    }

    private var bodyRect: RectF? = null

    @Synchronized
    override fun setBodyRect(humanRect: RectF?) {
        // A null rectangle leaves the current crop unchanged.
        if (humanRect == null || bodyRect == humanRect) {
            return
        }
        // Corners as x,y pairs: top-left, top-right, bottom-right, bottom-left; rect (0.1, 0.2,
        // 0.6, 0.9) gives [0.1, 0.2, 0.6, 0.2, 0.6, 0.9, 0.1, 0.9].
        val crop = floatArrayOf(humanRect.left, humanRect.top,
                humanRect.right, humanRect.top,
                humanRect.right, humanRect.bottom,
                humanRect.left, humanRect.bottom)
        cropFilter.setCropInfo(crop)
        // The crop changed, so the blend filter must rebuild its ortho matrix.
        blendFilter.orthoInvalid()
    }

    @Synchronized
    fun updateTemplate(
            templateParams: TemplateParams,
            assets: TemplateAssets,
            filterWidth: Int,
            filterHeight: Int
    ) {
        // If both background and foreground list are null, the background filter is given null.
        val bg = assets.bg ?: assets.fg?.firstOrNull()
        updateBg(bg)
        updateFg(assets.fg?.toTypedArray())

        // Parameters follow the bitmaps; the crop offset ratio set next is a float division, e.g.
        // stroke 10 over width 500 gives 0.02.
        blendFilter.updateParams(templateParams)
        blendFilter.updateFilterSize(filterWidth, filterHeight)

        // 裁剪偏移比例 = 描边宽度 / 模板宽度
        cropFilter.setOffsetRatio(templateParams.strokeWidth.toFloat() / templateParams.width)
    }

}
