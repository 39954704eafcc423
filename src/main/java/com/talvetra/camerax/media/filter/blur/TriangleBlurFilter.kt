/*
 * Feeds the same input to an unchanged copy and to a Delaunay effect, then blends the two with an
 * adjustable intensity.
 */
package com.talvetra.camerax.media.filter.blur

import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.GroupFilter

class TriangleBlurFilter : GroupFilter(), IBackgroundBlurFilter {

    private val normalFilter by lazy {
        NormalFilter()
    }


    private val delaunayEffectFilter by lazy {
        DelaunayEffectFilter()
    }

    private val blendFilter by lazy {
        NormalBlendWithIntensityFilter()
    }

    init {
        normalFilter.addTarget(blendFilter)
        delaunayEffectFilter.addTarget(blendFilter)
        blendFilter.addTarget(this)

        // Slot 0 receives the plain image and slot 1 receives the effect. This fixes which texture
        // each blend input reads.
        blendFilter.registerFilterLocation(normalFilter, 0)
        blendFilter.registerFilterLocation(delaunayEffectFilter, 1)

        registerInitialFilter(normalFilter)
        registerInitialFilter(delaunayEffectFilter)
        registerTerminalFilter(blendFilter)
    }

    /**
     * The blur size is passed straight through, unscaled, as the blend intensity.
     */
    override fun setBlurSize(intensity: Float) {
        blendFilter.intensity = intensity
    }
}
