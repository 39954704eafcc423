/*
 * Builds a four-stage ghosting chain inside an effect filter and switches between its variants. A
 * source stage (circle or vertical) feeds the shared dispersion filter, then a colour lookup, then
 * a blend stage, which renders into this filter. setFilterOptions stores the options and maps
 * their type to a mode. initDetail later reads that mode and the options folder to load assets,
 * set the lookup and blend parameters, and wire the matching chain. The add and remove helpers
 * share mCurrentFilter with the base class, so a mode switch first detaches whichever chain or
 * normal filter is current.
 */
package com.talvetra.doki.filter.ghosting

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.CXLookupFilter
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter
import java.io.File
import project.android.imageprocessing.model.FilterOptions

class CXGhostingEffectFilter() : AbsEffectDetailFilter("ghosting", true) {

    /**
     * Stages are created on first use. The dispersion, lookup and blend stages belong to both the
     * circle and vertical chains, so only one chain can be linked at a time.
     */
    private val mGhostingCircleFilter: GhostingCircleFilter by lazy { GhostingCircleFilter() }
    private val mDispersionFilter: DispersionFilter by lazy { DispersionFilter() }
    private val mLookupFilter: CXLookupFilter by lazy { CXLookupFilter() }
    private val mGhostingBlendFilter: GhostingBlendFilter by lazy { GhostingBlendFilter() }
    private val mGhostingVerticalFilter : GhostingVerticalFilter by lazy { GhostingVerticalFilter() }

    var MODE_CIRCLE = "circle"
    var MODE_VERTICLE_1 = "verticle"
    var MODE_VERTICLE_2 = "verticle2"

    /**
     * Does nothing when circle is already current. Otherwise it first detaches the normal filter
     * or the vertical chain, because the shared stages must not be linked into two chains.
     */
    private fun addGhostingCircleFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            removeGhostingVerticalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            return
        }
        // Links run from source to sink and end at this filter, so the blend output becomes this
        // filter's output.
        mGhostingCircleFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)

        // The circle stage takes the input and the blend stage is terminal; the two middle stages
        // are registered as plain filters.
        registerInitialFilter(mGhostingCircleFilter)
        registerFilter(mDispersionFilter)
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)
        mCurrentFilter = mGhostingCircleFilter
    }


    /**
     * Same as the circle version but with the vertical source stage, and it returns early when
     * that stage is already current.
     */
    private fun addGhostingVerticalFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            removeGhostingCircleFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            return
        }
        mGhostingVerticalFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)

        registerInitialFilter(mGhostingVerticalFilter)
        registerFilter(mDispersionFilter)
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)
        mCurrentFilter = mGhostingVerticalFilter
    }

    /**
     * Undoes every link made by addGhostingCircleFilter and drops the initial and terminal roles,
     * which frees the shared stages for the vertical chain.
     */
    private fun removeGhostingCircleFilter() {
        mGhostingCircleFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)

        removeInitialFilter(mGhostingCircleFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        // Both stages stay registered, now as ordinary filters.
        registerFilter(mGhostingCircleFilter)
        registerFilter(mGhostingBlendFilter)
    }

    private fun removeGhostingVerticalFilter() {
        mGhostingVerticalFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)

        removeInitialFilter(mGhostingVerticalFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        registerFilter(mGhostingVerticalFilter)
        registerFilter(mGhostingBlendFilter)
    }

    /**
     * Returns false and builds nothing when the options or their folder are missing. Each mode
     * reads its assets from a subfolder; for folder "/fx" in the second vertical mode, the lookup
     * path is "/fx/verticle/lookup2.png". A mode that matches none of the three still returns
     * true, with no chain wired.
     */
    override fun initDetail(): Boolean {
        if (mOptions == null || TextUtils.isEmpty(mOptions!!.folder)) {
            return false
        }
        val folder = mOptions!!.folder
        if (mCurrentMode.equals(MODE_CIRCLE)) {
            mGhostingCircleFilter.initSource(StringBuilder(folder).append(File.separator).append("circle").toString())
            mLookupFilter.setLookupPath(StringBuilder(folder).append(File.separator).append("circle").append(File.separator).append("lookup.png").toString())
            mLookupFilter.setIntensityValue(1f)
            // Circle mode uses blend alphas 0.6, 0.4 and 0; both vertical modes use 0.4, 0.8 and
            // 0.
            mGhostingBlendFilter.changeAlphas(0.6f,0.4f,0f)
            mGhostingBlendFilter.initSource(StringBuilder(folder).append(File.separator).append("circle").toString())
            addGhostingCircleFilter()
        } else if (mCurrentMode.equals(MODE_VERTICLE_1)) {
            mGhostingVerticalFilter.initSource(StringBuilder(folder).append(File.separator).append("verticle").toString())
            mLookupFilter.setLookupPath(StringBuilder(folder).append(File.separator).append("verticle").append(File.separator).append("lookup1.png").toString())
            mLookupFilter.setIntensityValue(1f)
            mGhostingBlendFilter.changeAlphas(0.4f,0.8f,0f)
            mGhostingBlendFilter.initSource(StringBuilder(folder).append(File.separator).append("verticle").toString())
            addGhostingVerticalFilter()
        }else if (mCurrentMode.equals(MODE_VERTICLE_2)) {
            mGhostingVerticalFilter.initSource(StringBuilder(folder).append(File.separator).append("verticle").toString())
            mLookupFilter.setLookupPath(StringBuilder(folder).append(File.separator).append("verticle").append(File.separator).append("lookup2.png").toString())
            mLookupFilter.setIntensityValue(1f)
            mGhostingBlendFilter.changeAlphas(0.4f,0.8f,0f)
            mGhostingBlendFilter.initSource(StringBuilder(folder).append(File.separator).append("verticle").toString())
            addGhostingVerticalFilter()
        }
        return true
    }

    /**
     * Type 0 selects circle, and types 1 and 2 select the two vertical modes. With any other type,
     * or a missing folder, the options are kept but no mode change is requested.
     */
    override fun setFilterOptions(options: FilterOptions?) {
        this@CXGhostingEffectFilter.mOptions = options

        if (mOptions == null || TextUtils.isEmpty(mOptions?.folder)) {
            return
        }
        if (mOptions?.type == 0) {
            changeMode(MODE_CIRCLE)
        }else if (mOptions?.type == 1) {
            changeMode(MODE_VERTICLE_1)
        }else if (mOptions?.type == 2) {
            changeMode(MODE_VERTICLE_2)
        }

    }

    /**
     * Computer-vision info is ignored.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }

}
