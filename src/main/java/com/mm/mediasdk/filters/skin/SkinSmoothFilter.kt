/*
 * Wires a fixed filter graph in init and registers it with the compose base. normalFilter is the
 * entry, the two box filters and the high-contrast filter work out the statistics, and
 * smoothFilter is the terminal step that feeds this filter. Before each texture is passed on,
 * newTextureReady sizes the graph from the source. The level and the face info go straight to
 * smoothFilter.
 */
package com.mm.mediasdk.filters.skin

import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.mask.BaseSkinComposeFilter
import com.dorviria.mcamera.mask.lightskin.HighContrastFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * Skin smoothing: the image, its box mean and the box-averaged variance (high contrast) feed the
 * first smoothing step, which smooths flat skin by the level and keeps edges.
 */
class SkinSmoothFilter : BaseSkinComposeFilter() {
    private val normalFilter = NormalFilter()
    private val meanFilter = CXBoxFilter()
    private val highContrastFilter = HighContrastFilter()
    private val varianceFilter = CXBoxFilter()
    private val smoothFilter = SkinExtendFilter(SkinExtendFilter.STEP_FIRST)

    init {
        // normalFilter fans the frame out to the mean, the high-contrast step and the smoothing
        // step, so all three start from the same image.
        normalFilter.addTarget(meanFilter)
        normalFilter.addTarget(highContrastFilter)
        meanFilter.addTarget(highContrastFilter)
        highContrastFilter.addTarget(varianceFilter)

        normalFilter.addTarget(smoothFilter)
        meanFilter.addTarget(smoothFilter)
        varianceFilter.addTarget(smoothFilter)
        smoothFilter.addTarget(this)

        // input order: image, then mean
        highContrastFilter.registerFilterLocation(normalFilter)
        highContrastFilter.registerFilterLocation(meanFilter)
        // input order: image, mean, variance
        smoothFilter.registerFilterLocation(normalFilter)
        smoothFilter.registerFilterLocation(meanFilter)
        smoothFilter.registerFilterLocation(varianceFilter)

        // smoothFilter is registered as the terminal filter, which is the case newTextureReady
        // checks for.
        registerInitialFilter(normalFilter)
        registerFilter(meanFilter)
        registerFilter(highContrastFilter)
        registerFilter(varianceFilter)
        registerTerminalFilter(smoothFilter)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // the statistics run at half size, at most 360x480; the smoothing at the source size
        if (!terminalFilters.contains(source)) {
            // Example: a 720x1280 source gives min(360, 360) by min(640, 480) = 360x480 for the
            // statistics, while smoothing runs at 720x1280; a 480x640 source gives 240x320. A null
            // source throws here.
            val width = Math.min(source!!.width / 2, 360)
            val height = Math.min(source.height / 2, 480)
            meanFilter.setRenderSize(width, height)
            highContrastFilter.setRenderSize(width, height)
            varianceFilter.setRenderSize(width, height)
            smoothFilter.setRenderSize(source.width, source.height)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun setSmoothLevel(level: Float) {
        // Only the smoothing step takes the level; the statistics filters run the same at every
        // level.
        smoothFilter.skinSmooth = level
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        smoothFilter.setMMCVInfo(mmcvInfo)
    }
}
