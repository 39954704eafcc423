/*
 * Runs frames either straight through a pass-through filter or through a spot-removal graph,
 * choosing by the current amount. mNormalFilter is the initial filter in both setups; with spot
 * removal on, its output fans out to mSwitchBitmapFilter, to a Sobel edge, dilation and
 * SkinSpotRemoveFilter chain ending in mSwitchBitmapFilter1, and to mSwitchTextureFilter, which
 * becomes the terminal filter. changeAmount pushes the value into the sub-filters and then rewires
 * the graph only when the amount crosses zero. Face data is passed on only to
 * SkinSpotRemoveFilter.
 */
package com.talvetra.camerax.media.filter.skinspot

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.motionposter.DilationFilter
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import project.android.imageprocessing.filter.colour.NormalFilter

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter

class CXSkinSpotRemoveFilter : GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    private val mSobelEdgeDetectionFilter by lazy { SobelEdgeDetectionFilter() }
    private val mDilationFilter by lazy { DilationFilter(1, 1f) }
    private val mSkinSpotRemoveFilter by lazy { SkinSpotRemoveFilter() }
    private val mNormalFilter by lazy { NormalFilter() }
    private val mSwitchBitmapFilter by lazy { SwitchBitmapFilter() }
    private val mSwitchBitmapFilter1 by lazy { SwitchBitmapFilter() }
    /**
     * Receives both bitmap filters: the first is fed the unprocessed frame, the second the
     * spot-removal output.
     */
    private val mSwitchTextureFilter by lazy { SwitchTextureFilter(mSwitchBitmapFilter, mSwitchBitmapFilter1) }

    /**
     * Holds mNormalFilter while the pass-through graph is wired and mSwitchTextureFilter while the
     * spot-removal graph is wired; it is null only until init runs.
     */
    private var mCurrentFilter: BasicFilter? = null

    /**
     * Starts in pass-through, since mAmount begins at 0.
     */
    init {
        addNormalFilter()
    }

    /**
     * Returns early when pass-through is already wired; if the spot-removal graph is wired, it is
     * unlinked first so the frame is not sent down both paths.
     */
    private fun addNormalFilter() {
        if (mCurrentFilter == mNormalFilter) {
            return
        } else if (mCurrentFilter == mSwitchTextureFilter) {
            removeSkinSpotRemoveFilter()
        }
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    /**
     * Dropping the pass-through links first keeps mNormalFilter from feeding the group directly
     * while mSwitchTextureFilter also does.
     */
    private fun addSkinSpotRemoveFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mSwitchTextureFilter) {
            return
        }
        mSwitchBitmapFilter.changeAmount(mAmount)
        mSwitchBitmapFilter1.changeAmount(mAmount)
        mSwitchTextureFilter.changeAmount(mAmount)
        mSkinSpotRemoveFilter.changeAmount(mAmount)
        // mNormalFilter feeds three targets: the raw frame for mSwitchBitmapFilter, the
        // edge-detection chain, and mSwitchTextureFilter.
        mNormalFilter.addTarget(mSwitchBitmapFilter)
        mNormalFilter.addTarget(mSobelEdgeDetectionFilter)
        mSobelEdgeDetectionFilter.addTarget(mDilationFilter)
        mDilationFilter.addTarget(mSkinSpotRemoveFilter)
        mSkinSpotRemoveFilter.addTarget(mSwitchBitmapFilter1)
        mNormalFilter.addTarget(mSwitchTextureFilter)
        mSwitchTextureFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerFilter(mSobelEdgeDetectionFilter)
        registerFilter(mDilationFilter)
        registerFilter(mSkinSpotRemoveFilter)
        registerTerminalFilter(mSwitchTextureFilter)
        mCurrentFilter = mSwitchTextureFilter
    }

    /**
     * Unhooks mNormalFilter from the group output and its initial and terminal roles, leaving it
     * registered as an ordinary filter.
     */
    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
        registerFilter(mNormalFilter)
    }

    /**
     * Undoes every link made in addSkinSpotRemoveFilter, in the same order.
     */
    private fun removeSkinSpotRemoveFilter() {
        mNormalFilter.removeTarget(mSwitchBitmapFilter)
        mNormalFilter.removeTarget(mSobelEdgeDetectionFilter)
        mSobelEdgeDetectionFilter.removeTarget(mDilationFilter)
        mDilationFilter.removeTarget(mSkinSpotRemoveFilter)
        mSkinSpotRemoveFilter.removeTarget(mSwitchBitmapFilter1)
        mNormalFilter.removeTarget(mSwitchTextureFilter)
        mSwitchTextureFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mSwitchTextureFilter)
        registerFilter(mNormalFilter)
        registerFilter(mSwitchTextureFilter)
    }

    /**
     * Above 0 selects the spot-removal graph; 0 or below selects pass-through.
     */
    private var mAmount = 0f

    /**
     * Rewires only when the amount crosses zero: 0.5 while in pass-through switches to spot
     * removal, a later 0 switches back, and 0.3 while already in spot removal changes only the
     * values.
     */
    private fun updateFilter() {
        if (mCurrentFilter == mSwitchTextureFilter && mAmount <= 0f) {
            addNormalFilter()
        } else if (mCurrentFilter == mNormalFilter && mAmount > 0f) {
            addSkinSpotRemoveFilter()
        }
    }

    /**
     * The sub-filters get the value even while pass-through is wired, so they already hold it when
     * the graph switches.
     */
    fun changeAmount(amount: Float) {
        mAmount = amount
        mSwitchBitmapFilter.changeAmount(amount)
        mSwitchBitmapFilter1.changeAmount(amount)
        mSkinSpotRemoveFilter.changeAmount(amount)
        mSwitchTextureFilter.changeAmount(amount)
        updateFilter()
    }

    /**
     * The two bitmap filters are never passed to any register call and are destroyed here
     * directly.
     */
    override fun destroy() {
        super.destroy()
        mSwitchBitmapFilter.destroy()
        mSwitchBitmapFilter1.destroy()
    }

    fun getAmount(): Float {
        return mAmount
    }

    /**
     * Forwarded only to SkinSpotRemoveFilter; the other sub-filters take no face data.
     */
    override fun setBeautyFace(index: Int) {
        mSkinSpotRemoveFilter.setBeautyFace(index)
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        mSkinSpotRemoveFilter.setMMCVInfo(info)
    }
}
