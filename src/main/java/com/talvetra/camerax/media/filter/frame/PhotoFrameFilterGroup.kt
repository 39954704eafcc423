/*
 * Wraps FrameBlendFilter in a filter group whose chain is either the blend filter alone or the
 * blend filter feeding PhotoGrayFilter, with the group as final target. updateTemplate pushes a
 * template's frame bitmap and rect to both filters and then rewires the chain. Gesture calls go
 * straight to the blend filter.
 */
package com.talvetra.camerax.media.filter.frame

import android.graphics.Matrix
import com.talvetra.camerax.media.filter.template.GestureMatrixHandler
import com.talvetra.camerax.media.filter.template.TemplateAssets
import com.talvetra.camerax.media.filter.template.TemplateParams
import project.android.imageprocessing.filter.GroupFilter

/**
 * Frame blend filter, optionally followed by a gray filter outside the frame rect.
 */
class PhotoFrameFilterGroup() : GroupFilter(),
    GestureMatrixHandler {

    private val grayFilter = PhotoGrayFilter()
    private val blendFilter = FrameBlendFilter()

    init {
        enableGray(false)
    }

    /**
     * Targets are cleared first so repeated calls rebuild the chain instead of adding edges, and
     * the filter that is no longer last is unregistered as terminal.
     */
    fun enableGray(enable: Boolean) {
        if (enable) {
            grayFilter.targets.clear()
            blendFilter.targets.clear()
            removeTerminalFilter(blendFilter)
            registerInitialFilter(blendFilter)
            blendFilter.addTarget(grayFilter)
            registerTerminalFilter(grayFilter)
            grayFilter.addTarget(this)
        } else {
            grayFilter.targets.clear()
            blendFilter.targets.clear()
            removeTerminalFilter(grayFilter)

            registerInitialFilter(blendFilter)
            registerTerminalFilter(blendFilter)
            blendFilter.addTarget(this)
        }
    }

    override fun getOrthoMatrix(): Matrix {
        return blendFilter.getOrthoMatrix()
    }

    override fun updateMatrix(matrix: Matrix) {
        blendFilter.updateMatrix(matrix)
    }

    fun updateTemplate(
        templateParams: TemplateParams,
        assets: TemplateAssets,
        filterWidth: Int,
        filterHeight: Int
    ) {
        // Only the first fg bitmap is used; a null or empty list passes null, which leaves any
        // previously uploaded frame texture in place.
        val fg = assets.fg
        blendFilter.setPhotoFrame(
            fg?.getOrNull(0),
            templateParams.centerCrop,
            filterWidth,
            filterHeight,
            templateParams.frameRect,
            templateParams.scaleToFrame
        )
        grayFilter.setTakeFrame(templateParams.frameRect)
        enableGray(templateParams.grayEnable)
    }
}
