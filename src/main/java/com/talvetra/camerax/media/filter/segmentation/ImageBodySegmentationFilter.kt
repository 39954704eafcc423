/*
 * Switches a still-image filter group between two chains. In the pass-through chain the input goes
 * only through normalFilter. In the segmentation chain normalFilter and the mask filter both feed
 * blendFilter. The segmentation chain is used only while segmentation is enabled and either a face
 * or a body rectangle has been reported. updateChain and the frame entry point hold the same lock,
 * so rewiring and frame processing never overlap.
 */
package com.talvetra.camerax.media.filter.segmentation

import android.graphics.RectF

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.mm.mediasdk.filters.CompatibleSegmentFilterV3
import com.dorviria.mcamera.dokibeauty.BodySegmentationMaskInterface
import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * Image抠图使用的filter
 */
class ImageBodySegmentationFilter : GroupFilter(), FaceDetectInterface, BodySegmentationMaskInterface {

    val normalFilter = NormalFilter()
    /**
     * These filters are lazy, but the pass-through branch of updateChain touches both of them, so
     * both are created as soon as the constructor runs.
     */
    private val maskFilter by lazy { CompatibleSegmentFilterV3() }
    private val blendFilter by lazy { SegmentBlendFilter() }
    val bufferFilters = ArrayList<BasicFilter>()
    var enable = false;
    private var hasFace = false
    var hasOutMask = false
        private set


    init {
        updateChain()
    }

    @Synchronized
    private fun updateChain() {
        // Each branch first unregisters every filter that either branch might have registered and
        // clears normalFilter's targets, so a switch in either direction leaves no link from the
        // previous chain.
        if (enable && (hasFace || hasOutMask)) {
            bufferFilters.clear()
            //normalFilter->blendFilter->resultFilter
            removeInitialFilter(normalFilter)
            removeInitialFilter(maskFilter)
            removeTerminalFilter(normalFilter)
            normalFilter.targets.clear()

            blendFilter.addTarget(this)
            normalFilter.addTarget(blendFilter)
            maskFilter.addTarget(blendFilter)


            // Slot 0 carries the unmodified input and slot 1 the mask, matching inputImageTexture0
            // and inputImageTexture1 in the blend shader.
            blendFilter.registerFilterLocation(normalFilter, 0)
            blendFilter.registerFilterLocation(maskFilter, 1)
            registerInitialFilter(normalFilter)
            registerInitialFilter(maskFilter)
            registerTerminalFilter(blendFilter)
        } else {
            //normalFilter->resultFilter
            bufferFilters.clear()
            // These filters are held here while they are outside the group, so destroy() still
            // frees them.
            bufferFilters.add(maskFilter)
            bufferFilters.add(blendFilter)
            removeInitialFilter(normalFilter)
            removeInitialFilter(maskFilter)
            removeTerminalFilter(blendFilter)
            normalFilter.targets.clear()
            registerInitialFilter(normalFilter)
            registerTerminalFilter(normalFilter)
            normalFilter.addTarget(this)
        }
    }

    override fun destroy() {
        super.destroy()
        for (filter in bufferFilters) {
            filter.destroy()
        }
    }

    @Synchronized
    fun enableSegmentation(enable: Boolean) {
        if (this.enable == enable) return
        this.enable = enable
        updateChain()
    }

    @Synchronized
    fun enableShadow(enable: Boolean) {
        blendFilter.enableShadow(enable)
    }

    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Every info object passed in is set to non-video mode before its face count is read.
        mmcvInfo?.isVideoMode = false
        // Elvis binds tighter than >, so a null info counts as no face. The chain is rebuilt only
        // when this flag flips.
        val old = hasFace
        hasFace = mmcvInfo?.maxFaceCnt ?: 0 > 0
        if (old != hasFace) {
            updateChain()
        }
    }

    override fun setSegmentMaskInfo(maskTexture: Int, bodyRect: RectF?) {
        val old = hasOutMask
        // Only whether bodyRect is null is used here; maskTexture is not read.
        hasOutMask = bodyRect != null
        if (old != hasOutMask) {
            updateChain()
        }
    }

    @Synchronized
    fun shadowParams(dx: Float, dy: Float, rgba: FloatArray) {
        blendFilter.shadowParams(dx, dy, rgba)
    }

}
