/*
 * Adds an UnderWaterFilter to this effect's filter chain, but only when the options folder
 * contains an overlay.png mask. setFilterOptions stores the options. initDetail reads them, checks
 * for the file, passes the mask path to the filter and makes the filter current.
 */
package com.talvetra.doki.filter.underwater

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.FileUtil
import com.talvetra.doki.filter.basic.AbsEffectDetailFilter
import java.io.File
import project.android.imageprocessing.model.FilterOptions

class CXUnderWaterEffectFilter : AbsEffectDetailFilter("under_water", false) {
    /**
     * Created on first access, so it exists before initDetail sets its mask path.
     */
    val mUnderWaterFilter by lazy { UnderWaterFilter() }

    private fun removeUnderWaterFilter() {
        mUnderWaterFilter.removeTarget(this)
        removeInitialFilter(mUnderWaterFilter)
        removeTerminalFilter(mUnderWaterFilter)
    }

    override fun initDetail(): Boolean {
        // Returns false and leaves the chain untouched if there are no options or the folder is
        // empty. Example: folder "/a/b" gives mask path "/a/b/overlay.png".
        if (mOptions == null || TextUtils.isEmpty(mOptions!!.folder)) {
            return false
        }
        val forderPath = mOptions!!.folder
        val maskPath = "$forderPath${File.separator}overlay.png"
        //文件夹资源不存在
        if (!FileUtil.exist(maskPath)) {
            return false
        }
        mUnderWaterFilter.mMaskPath = maskPath
        addUnderWaterFilter()
        return true
    }

    override fun setFilterOptions(options: FilterOptions?) {
        // Only stores the options; initDetail reads them, so this must run first.
        mOptions = options
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }

    private fun addUnderWaterFilter() {
        // Replaces the normal filter. The early return stops a second registration when the
        // underwater filter is already current.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mUnderWaterFilter) {
            return
        }
        mUnderWaterFilter.addTarget(this)
        registerInitialFilter(mUnderWaterFilter)
        registerTerminalFilter(mUnderWaterFilter)
        mCurrentFilter = mUnderWaterFilter
    }
}
