/*
 * Wraps a two-stage pipeline in one group filter: input enters the gray stage, which feeds the
 * edge detection stage, whose output targets this group itself.
 */
package com.talvetra.camerax.media.filter.skinspot

import project.android.imageprocessing.filter.GroupFilter

class SobelEdgeDetectionFilter(lineSize: Float = 1.0f) : GroupFilter() {

    private val mGrayFilter: GrayFilter by lazy { GrayFilter() }
    private val mEdgeDetectionFilter: EdgeDetectionFilter by lazy { EdgeDetectionFilter() }

    /**
     * Reading the lazy stages here creates both during construction.
     */
    init {
        mEdgeDetectionFilter.setLineSize(lineSize)
        mGrayFilter.addTarget(mEdgeDetectionFilter)
        mEdgeDetectionFilter.addTarget(this)
        registerInitialFilter(mGrayFilter)
        registerTerminalFilter(mEdgeDetectionFilter)
    }

    fun setLineSize(size: Float) {
        mEdgeDetectionFilter.setLineSize(size)
    }

}
