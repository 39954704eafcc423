/*
 * Builds one of two comic-style filter graphs inside an effect chain, chosen by the current mode
 * string. initDetail reads mCurrentMode and calls the matching add method. Each add method first
 * tears down the graph that mCurrentFilter marks as active, then links targets and input slots,
 * registers the initial, middle and terminal filters, and finally stores its marker filter in
 * mCurrentFilter. Both graphs reuse the same Sobel, blur, quantize and first two combine stages,
 * so the old links must be removed before new ones are added. bindLookupPathIfNeed sets the lookup
 * filter separately, and only the town graph passes through it.
 */
package com.mm.mediasdk.filters.comit

import android.text.TextUtils
import app.util.CommonUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.comic.ComicBlurFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicCombine2Filter
import com.talvetra.camerax.media.filter.effect.comic.ComicCombine3Filter
import com.talvetra.camerax.media.filter.effect.comic.ComicCombine4Filter
import com.talvetra.camerax.media.filter.effect.comic.ComicCombineFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicInkFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicQuanticeFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicSobelFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicStrokeFilter
import com.talvetra.camerax.media.filter.effect.comic.ComicToneFilter
import com.mm.mediasdk.filters.CXLookupFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class CXComicEffectFilter : AbsEffectDetailFilter("comic", true) {

    /**
     * Each filter is built lazily, on first access. The second Sobel, blur and quantize instances
     * are separate objects so that the town graph can run a second branch without sharing link
     * state with the first.
     */
    private val mComicSobelFilter: ComicSobelFilter by lazy { ComicSobelFilter() }
    private val mComicSobel2Filter: ComicSobelFilter by lazy { ComicSobelFilter() }
    private val mComicBlurFilter: ComicBlurFilter by lazy { ComicBlurFilter() }
    private val mComicBlur2Filter: ComicBlurFilter by lazy { ComicBlurFilter() }
    private val mComicQuanticeFilter: ComicQuanticeFilter by lazy { ComicQuanticeFilter() }
    private val mComicQuantice2Filter: ComicQuanticeFilter by lazy { ComicQuanticeFilter() }
    private val mComicCombineFilter: ComicCombineFilter by lazy { ComicCombineFilter() }
    private val mComicCombine2Filter: ComicCombine2Filter by lazy { ComicCombine2Filter() }
    private val mComicCombine3Filter: ComicCombine3Filter by lazy { ComicCombine3Filter() }
    private val mComicCombine4Filter: ComicCombine4Filter by lazy { ComicCombine4Filter() }
    private val mComicToneFilter: ComicToneFilter by lazy { ComicToneFilter() }
    private val mComicStrokeFilter: ComicStrokeFilter by lazy { ComicStrokeFilter() }
    private val mComicInkFilter: ComicInkFilter by lazy { ComicInkFilter() }
    private val mLookupFilter: CXLookupFilter by lazy { CXLookupFilter() }

    companion object {
        /**
         * Matched against mCurrentMode in initDetail; any other value leaves the graph as it is.
         */
        const val MODE_COMIC_TOWN = "comic_town"
        const val MODE_INK = "ink"
    }

    /**
     * The path argument is not read here. Every branch returns true, including unknown modes,
     * which change nothing.
     */
    override fun initDetail(path: String): Boolean {
        return when {
            TextUtils.equals(MODE_INK, mCurrentMode) -> {//水墨画
                addComicInkFilter()
                true
            }
            TextUtils.equals(MODE_COMIC_TOWN, mCurrentMode) -> {//城镇漫画
                addComicTownFilter()
                true
            }
            else -> true
        }
    }

    /**
     * Left empty, so the MMCVInfo handling of the base class does not run for this effect.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        //do nothing
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    /**
     * 添加水墨画模式
     */
    private fun addComicInkFilter() {
        // mCurrentFilter acts as a marker for the active graph: mNormalFilter for the plain chain,
        // mComicStrokeFilter for town, and mComicInkFilter for ink. Any other value falls through
        // without removing anything.
        when (mCurrentFilter) {
            mNormalFilter -> {
                //移除原来的普通filter
                removeNormalFilter()
            }
            mComicStrokeFilter -> {
                //当前为城镇模式， 移除城镇模式的filter
                removeComicTownFilter()
            }
            // Returning early stops a second call in the same mode from adding duplicate targets.
            mComicInkFilter -> {
                //已经是这个模式了，直接返回即可
                return
            }
        }
        // Front branch: normal, then Sobel, blur and quantize in sequence.
        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)
        // The combine filter takes two inputs. registerFilterLocation pins the normal output to
        // slot 0 and the quantize output to slot 1, so the order of these calls decides which
        // texture each input slot receives.
        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)
        mComicCombineFilter.registerFilterLocation(mNormalFilter, 0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter, 1)
        // The quantize output fans out to three consumers: combine (slot 1), combine2 (slot 1) and
        // combine4 (slot 1). Each of them takes the previous combine result in slot 0.
        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)
        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter, 0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter, 1)
        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)
        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)
        // The ink filter is the last stage and hands its result to this effect filter.
        mComicCombine4Filter.addTarget(mComicInkFilter)
        mComicInkFilter.addTarget(this)

        // The normal filter is registered as the initial filter and ink as the terminal filter.
        // These roles are what removeComicInkFilter later undoes.
        registerInitialFilter(mNormalFilter)
        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicCombine4Filter)
        registerTerminalFilter(mComicInkFilter)

        mCurrentFilter = mComicInkFilter
    }

    /**
     * 添加城镇模式
     */
    private fun addComicTownFilter() {
        when (mCurrentFilter) {
            mNormalFilter -> {
                //移除原来的普通filter
                removeNormalFilter()
            }
            mComicStrokeFilter -> {
                return
            }
            mComicInkFilter -> {
                //当前为水墨画模式， 移除水墨画模式的filter
                removeComicInkFilter()
            }
        }
        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)
        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)
        mComicCombineFilter.registerFilterLocation(mNormalFilter, 0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter, 1)
        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)
        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter, 0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter, 1)
        // Town adds a second branch. The combine2 output goes into tone, which feeds a second
        // Sobel, blur and quantize chain. Combine3 merges tone (slot 0) with the second quantize
        // output (slot 1).
        mComicCombine2Filter.addTarget(mComicToneFilter)
        mComicToneFilter.addTarget(mComicSobel2Filter)
        mComicSobel2Filter.addTarget(mComicBlur2Filter)
        mComicBlur2Filter.addTarget(mComicQuantice2Filter)
        mComicToneFilter.addTarget(mComicCombine3Filter)
        mComicQuantice2Filter.addTarget(mComicCombine3Filter)
        mComicCombine3Filter.registerFilterLocation(mComicToneFilter, 0)
        mComicCombine3Filter.registerFilterLocation(mComicQuantice2Filter, 1)
        // This combine4 wiring is the same as in the ink graph: combine2 goes to slot 0 and the
        // first quantize to slot 1.
        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)
        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)
        // Stroke merges the two halves, combine4 in slot 0 and combine3 in slot 1. Its output then
        // goes through the lookup filter to this filter.
        mComicCombine4Filter.addTarget(mComicStrokeFilter)
        mComicCombine3Filter.addTarget(mComicStrokeFilter)
        mComicStrokeFilter.registerFilterLocation(mComicCombine4Filter, 0)
        mComicStrokeFilter.registerFilterLocation(mComicCombine3Filter, 1)
        mComicStrokeFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicToneFilter)
        registerFilter(mComicSobel2Filter)
        registerFilter(mComicBlur2Filter)
        registerFilter(mComicQuantice2Filter)
        registerFilter(mComicCombine3Filter)
        registerFilter(mComicCombine4Filter)
        registerFilter(mComicStrokeFilter)
        // The lookup filter is terminal here, but the marker stored below is the stroke filter,
        // because that is the value addComicInkFilter tests for.
        registerTerminalFilter(mLookupFilter)

        mCurrentFilter = mComicStrokeFilter
    }

    /**
     * 移除水墨画模式
     */
    private fun removeComicInkFilter() {
        // Unlinks exactly the edges that addComicInkFilter created. Any edge added there but
        // missed here would stay live after a mode switch.
        mNormalFilter.removeTarget(mComicSobelFilter)
        mComicSobelFilter.removeTarget(mComicBlurFilter)
        mComicBlurFilter.removeTarget(mComicQuanticeFilter)
        mNormalFilter.removeTarget(mComicCombineFilter)
        mComicQuanticeFilter.removeTarget(mComicCombineFilter)
        mComicCombineFilter.removeTarget(mComicCombine2Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine2Filter)
        mComicCombine2Filter.removeTarget(mComicCombine4Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine4Filter)
        mComicCombine4Filter.removeTarget(mComicInkFilter)
        mComicInkFilter.removeTarget(this)

        // Takes the initial and terminal roles off the end filters and registers them again as
        // ordinary filters.
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mComicInkFilter)
        registerFilter(mNormalFilter)
        registerFilter(mComicInkFilter)
    }

    /**
     * 移除城镇模式
     */
    private fun removeComicTownFilter() {
        // Mirrors every link made by addComicTownFilter, including the second branch and the
        // lookup stage.
        mNormalFilter.removeTarget(mComicSobelFilter)
        mComicSobelFilter.removeTarget(mComicBlurFilter)
        mComicBlurFilter.removeTarget(mComicQuanticeFilter)
        mNormalFilter.removeTarget(mComicCombineFilter)
        mComicQuanticeFilter.removeTarget(mComicCombineFilter)
        mComicCombineFilter.removeTarget(mComicCombine2Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine2Filter)
        mComicCombine2Filter.removeTarget(mComicToneFilter)
        mComicToneFilter.removeTarget(mComicSobel2Filter)
        mComicSobel2Filter.removeTarget(mComicBlur2Filter)
        mComicBlur2Filter.removeTarget(mComicQuantice2Filter)
        mComicToneFilter.removeTarget(mComicCombine3Filter)
        mComicQuantice2Filter.removeTarget(mComicCombine3Filter)
        mComicCombine2Filter.removeTarget(mComicCombine4Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine4Filter)
        mComicCombine4Filter.removeTarget(mComicStrokeFilter)
        mComicCombine3Filter.removeTarget(mComicStrokeFilter)
        mComicStrokeFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(this)

        // Here the terminal role belongs to the lookup filter, not stroke, so that is the one
        // taken off and registered again.
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mLookupFilter)
        registerFilter(mNormalFilter)
        registerFilter(mLookupFilter)
    }

    /**
     * 绑定好lookupPath
     */
    fun bindLookupPathIfNeed(path: String?) {
        // Touching mLookupFilter creates it lazily even when ink mode is active. For example, a
        // null path or a missing file sets intensity 0, while an existing file sets the path and
        // intensity 1.
        if (path != null && CommonUtils.fileExists(path)) {
            mLookupFilter.setLookupPath(path)
            mLookupFilter.setIntensityValue(1f)
        } else {
            mLookupFilter.setIntensityValue(0f)
        }
    }
}
