/*
 * Builds a comic-style image effect as a graph of GL filters behind the inherited normal filter,
 * in one of two layouts chosen by mode. setFilterOptions looks for lookup.png in the options
 * folder and, when it is found, picks the mode from options.type and calls changeMode. initDetail
 * then wires either the ink chain or the comic_town chain. Both chains share the Sobel, blur,
 * quantize and first combine stages; comic_town adds a second edge pass over a tone stage and a
 * stroke merge, and ends in the lookup filter. mCurrentFilter records which chain is wired, so a
 * switch detaches the other chain first.
 */
package com.talvetra.doki.filter.comit

import android.text.TextUtils
import app.util.CommonUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.CXLookupFilter
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter
import java.io.File
import project.android.imageprocessing.input.GLTextureOutputRenderer
import project.android.imageprocessing.model.FilterOptions

/**
 * 漫画及水墨风滤镜
 */
class CXComicEffectFilter : AbsEffectDetailFilter("comic", true) {

    /**
     * Mode keys matched against mCurrentMode in initDetail; setFilterOptions maps options.type 0
     * to MODE_COMIC_TOWN and any other type to MODE_INK.
     */
    companion object {
        // 水墨
        const val MODE_INK = "ink"

       // 街镇
        const val MODE_COMIC_TOWN = "comic_town";
    }

    /**
     * Every stage is created lazily, on first use when a chain is wired.
     */
    private val mComicSobelFilter by lazy {
        ComicSobelFilter()
    }

    /**
     * This second Sobel instance, together with mComicBlur2Filter and mComicQuantice2Filter, forms
     * an edge pass over mComicToneFilter's output and is wired only in comic_town.
     */
    private val mComicSobel2Filter by lazy {
        ComicSobelFilter()
    }

    private val mComicBlurFilter by lazy {
        ComicBlurFilter()
    }

    private val mComicBlur2Filter by lazy {
        ComicBlurFilter()
    }


    private val mComicQuanticeFilter by lazy {
        ComicQuanticeFilter()
    }

    private val mComicQuantice2Filter by lazy {
        ComicQuanticeFilter()
    }

    /**
     * mComicCombineFilter, mComicCombine2Filter and mComicCombine4Filter are wired in both chains;
     * each takes its upstream stage at slot 0 and the quantize output at slot 1.
     * mComicCombine3Filter is used only in comic_town.
     */
    private val mComicCombineFilter by lazy {
        ComicCombineFilter()
    }
    private val mComicCombine2Filter by lazy {
        ComicCombine2Filter()
    }
    private val mComicCombine3Filter by lazy {
        ComicCombine3Filter()
    }

    private val mComicCombine4Filter by lazy {
        ComicCombine4Filter()
    }

    /**
     * Tone and stroke stages appear only in comic_town; the ink stage is the exit of the ink chain
     * only.
     */
    private val mComicToneFilter by lazy {
        ComicToneFilter()
    }

    private val mComicStrokeFilter by lazy {
        ComicStrokeFilter()
    }

    private val mComicInkFilter by lazy {
        ComicInkFilter()
    }


    /**
     * Colour lookup applied last in comic_town; in ink mode setFilterOptions still configures it,
     * but it is not linked into the chain.
     */
    private val mLookupFilter by lazy {
        CXLookupFilter()
    }

    private fun addComicInkFilter() {
        // Detaches whichever chain is wired before building this one; returning when the ink chain
        // is already current avoids adding the same targets twice.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mComicStrokeFilter) {
            removeComicTownFilter()
        } else if (mCurrentFilter == mComicInkFilter) {
            return
        }

        // The normal output fans out twice: into the Sobel → blur → quantize branch, and directly
        // into mComicCombineFilter.
        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)

        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)

        // registerFilterLocation fixes the input slot order for two-input stages, so slot 0 is the
        // image side and slot 1 is the quantized branch; swapping them changes which texture the
        // stage reads in each slot.
        mComicCombineFilter.registerFilterLocation(mNormalFilter, 0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter, 1)

        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)

        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter, 0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)

        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        mComicCombine4Filter.addTarget(mComicInkFilter)
        mComicInkFilter.addTarget(this)


        // mNormalFilter becomes the group's entry and the ink stage its exit; the stages between
        // are registered as plain members.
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


    private fun addComicTownFilter() {
        // Mirror of the check in addComicInkFilter; here mComicStrokeFilter is the marker that
        // shows comic_town is already wired.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mComicStrokeFilter) {
            return
        } else if (mCurrentFilter == mComicInkFilter) {
            removeComicInkFilter()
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

        // Unlike the ink chain, mComicCombine2Filter also feeds the tone stage, which starts a
        // second edge pass that is merged in mComicCombine3Filter.
        mComicCombine2Filter.addTarget(mComicToneFilter)

        mComicToneFilter.addTarget(mComicSobel2Filter)
        mComicSobel2Filter.addTarget(mComicBlur2Filter)
        mComicBlur2Filter.addTarget(mComicQuantice2Filter)


        mComicToneFilter.addTarget(mComicCombine3Filter)
        mComicQuantice2Filter.addTarget(mComicCombine3Filter)

        mComicCombine3Filter.registerFilterLocation(mComicToneFilter, 0)
        mComicCombine3Filter.registerFilterLocation(mComicQuantice2Filter, 1)


        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)

        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter, 0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter, 1)

        // The stroke stage joins the two branches: slot 0 is the Combine4 result, built as in the
        // ink chain, and slot 1 is the Combine3 result from the tone pass.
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

        registerTerminalFilter(mLookupFilter)
        // The stroke filter, not the exit lookup filter, is stored as the marker, because both add
        // methods compare mCurrentFilter against it.
        mCurrentFilter = mComicStrokeFilter
    }

    /**
     * Undoes every link made by addComicInkFilter. mCurrentFilter is left as it was; the calling
     * add method overwrites it.
     */
    private fun removeComicInkFilter() {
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

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mComicInkFilter)
        // Once stripped of their entry and exit roles, the normal and ink filters stay registered
        // as ordinary members.
        registerFilter(mNormalFilter)
        registerFilter(mComicInkFilter)

    }

    /**
     * Undoes every link made by addComicTownFilter, branch by branch, then demotes mNormalFilter
     * and mLookupFilter to ordinary registered filters in the same way.
     */
    private fun removeComicTownFilter() {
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

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mLookupFilter)
        registerFilter(mNormalFilter)
        registerFilter(mLookupFilter)
    }


    /**
     * A null path or a missing file only drops the intensity to 0, so the filter stays in the
     * chain and the earlier lookup path is kept.
     */
    fun bindLookupPathIfNeed(path: String?) {
        if (path != null && CommonUtils.fileExists(path)) {
            mLookupFilter.setLookupPath(path)
            mLookupFilter.setIntensityValue(1.0f)
        } else {
            mLookupFilter.setIntensityValue(0.0f)
        }
    }

    override fun initDetail(): Boolean {
        // TextUtils.equals accepts a null mCurrentMode; a mode other than the two keys wires
        // nothing, yet the method still reports success.
        if (TextUtils.equals(MODE_INK, mCurrentMode)) {
            addComicInkFilter()
        } else if (TextUtils.equals(MODE_COMIC_TOWN, mCurrentMode)) {
            addComicTownFilter()
        }

        return true
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Only passes the texture on to the base implementation.
        super.newTextureReady(texture, source, newData)
    }

    override fun setFilterOptions(options: FilterOptions?) {
        // The options are stored even when they are null or no lookup file is found.
        mOptions = options
        var bind = false

        options?.let {
            // The path is the options folder, a file separator and lookup.png; when that file is
            // missing the mode is left unchanged.
            val lookUpPath =
                    CommonUtils.appendStringString(StringBuilder().append(options.folder), File.separator, "lookup.png")
            if (CommonUtils.fileExists(lookUpPath)) {
                bind = true

                mLookupFilter.setLookupPath(lookUpPath)
                mLookupFilter.setIntensityValue(1.0f)

                // For example, type 0 selects comic_town, while type 1 or any other value selects
                // ink.
                val mode = if (options.type == 0) {
                    MODE_COMIC_TOWN
                } else {
                    MODE_INK
                }

                changeMode(mode)
            }
        }
        // With null options or no lookup file, the lookup is turned off through zero intensity.
        if (!bind) {
            mLookupFilter.setIntensityValue(0f)
        }

    }

    /**
     * Detection info is ignored by this effect.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    }


}
