/*
 * Wraps face illumination as one group filter that rewires its inner graph per frame. Either a
 * pass-through filter runs alone, or the pass-through feeds both a composition filter and an
 * overlay blend. In that second graph the blend takes the original image at input 0 and the
 * composition output at input 1. mCurrentFilter records which graph is wired, so each add method
 * can tear down the other graph first and skip rewiring when nothing changes. setMMCVInfo picks
 * the graph from the face data and faceIllumination, and only the illumination graph receives the
 * face data.
 */
package com.talvetra.camerax.media.filter.skinspot

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.faceillumination.IlluminationCompositionFilter
import com.talvetra.camerax.media.filter.faceillumination.IlluminationOverlayBlendFilter
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter

/**
 * Description: 面部光照效果对外层Filter
 */
class CXFaceIlluminationFilter : GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * setMMCVInfo reads this to choose the graph. The value is forwarded to the composition filter
     * even while that filter is not wired, so it is already current when the graph switches.
     */
    var faceIllumination: Float = 0f
        set(value) {
            field = value
            mIlluminationCompositionFilter.faceIllumination = value
        }

    private val mNormalFilter by lazy { NormalFilter() }

    private val mIlluminationCompositionFilter by lazy {
        IlluminationCompositionFilter()
    }

    private val mIlluminationOverlayBlendFilter by lazy {
        IlluminationOverlayBlendFilter()
    }

    /**
     * Null only until init runs. After that it holds either mNormalFilter or
     * mIlluminationOverlayBlendFilter, the filter that currently targets this group.
     */
    private var mCurrentFilter: BasicFilter? = null

    init {
        addNormalFilter()
    }

    private fun addFaceIlluminationFilter() {

        // Already wired, so returning here avoids adding duplicate targets.
        if (mCurrentFilter == mIlluminationOverlayBlendFilter) return

        // The pass-through must stop targeting the group directly before it becomes the head of
        // the three-filter chain.
        if (mCurrentFilter == mNormalFilter) removeNormalFilter()

        mNormalFilter.addTarget(mIlluminationCompositionFilter)
        mNormalFilter.addTarget(mIlluminationOverlayBlendFilter)
        mIlluminationCompositionFilter.addTarget(mIlluminationOverlayBlendFilter)

        mIlluminationOverlayBlendFilter.registerFilterLocation(mNormalFilter, 0)
        mIlluminationOverlayBlendFilter.registerFilterLocation(mIlluminationCompositionFilter, 1)
        mIlluminationOverlayBlendFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerFilter(mIlluminationCompositionFilter)
        registerTerminalFilter(mIlluminationOverlayBlendFilter)

        mCurrentFilter = mIlluminationOverlayBlendFilter
    }


    private fun addNormalFilter() {

        // On the first call from init, mCurrentFilter is null, so neither branch applies and the
        // wiring below runs.
        if (mCurrentFilter == mIlluminationOverlayBlendFilter) removeFaceIlluminationFilter()
        else if (mCurrentFilter == mNormalFilter) return

        mNormalFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)

        mCurrentFilter = mNormalFilter
    }

    private fun removeFaceIlluminationFilter() {

        mNormalFilter.removeTarget(mIlluminationCompositionFilter)
        mNormalFilter.removeTarget(mIlluminationOverlayBlendFilter)

        mIlluminationCompositionFilter.removeTarget(mIlluminationOverlayBlendFilter)

        mIlluminationOverlayBlendFilter.removeTarget(this)

        // The filters are demoted to ordinary members of the group rather than dropped from it.
        // mCurrentFilter is left for the caller to update.
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mIlluminationOverlayBlendFilter)

        registerFilter(mNormalFilter)
        registerFilter(mIlluminationOverlayBlendFilter)
    }


    private fun removeNormalFilter() {

        mNormalFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)

        registerFilter(mNormalFilter)
    }

    override fun setBeautyFace(faceIndex: Int) {
        mIlluminationCompositionFilter.setBeautyFace(faceIndex)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

        val faceInfos = mmcvInfo?.videoInfo?.facesinfo_

        if (faceInfos.isNullOrEmpty()) {
            addNormalFilter()
            return
        }

        // A zero or negative strength falls back to the pass-through graph. For example,
        // faceIllumination = 0.3 with one detected face selects the illumination graph.
        if (faceIllumination <= 0f) {
            addNormalFilter()
            return
        }

        addFaceIlluminationFilter()
        mIlluminationCompositionFilter.setMMCVInfo(mmcvInfo)
    }

}
