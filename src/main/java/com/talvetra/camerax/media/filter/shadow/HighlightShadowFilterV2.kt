/*
 * Splits each input frame into two parallel branches, an unchanged copy from NormalFilter and a
 * GaussianBlurFilter built with 30f, and merges them in HighlightShadowBlendFilter, whose output
 * is the group's output. The highlight and shadow setters only pass values on to that blend
 * filter, so they can be called at any time after construction.
 */
package com.talvetra.camerax.media.filter.shadow

import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.filter.processing.GaussianBlurFilter

class HighlightShadowFilterV2 : GroupFilter() {

    private val normalFilter: NormalFilter by lazy {
        NormalFilter()
    }

    private val blurFilter: GaussianBlurFilter by lazy {
        GaussianBlurFilter(30f)
    }

    private val blendFilter: HighlightShadowBlendFilter by lazy {
        HighlightShadowBlendFilter()
    }

    init {
        normalFilter.addTarget(blendFilter)
        blurFilter.addTarget(blendFilter)
        // The blend filter takes its inputs by these indices: slot 0 gets the unblurred frame and
        // slot 1 the blurred one.
        blendFilter.registerFilterLocation(normalFilter, 0)
        blendFilter.registerFilterLocation(blurFilter, 1)
        blendFilter.addTarget(this)
        registerInitialFilter(normalFilter)
        registerInitialFilter(blurFilter)
        registerTerminalFilter(blendFilter)
    }

    fun setHighlight(highlight: Float) {
        blendFilter.highlight = highlight
    }

    fun setShadow(shadow: Float) {
        blendFilter.shadow = shadow
    }
}
