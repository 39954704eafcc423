/*
 * Wraps a warp-mask stage in a group filter and forwards face points, segmentation listeners,
 * server masks and liquefaction edits to it. The init block fans the entry NormalFilter out to
 * both the WarpMaskFilter and endFilter, and endFilter is the stage connected back to this group.
 * The liquefaction setters first hand data to the inner liquefactionFilter, then call
 * updateChain(true).
 */
package com.mm.mediasdk.filters

import android.graphics.Bitmap
import android.graphics.RectF
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.mm.mediasdk.bean.LiquefactionData
import com.dorviria.mcamera.dokibeauty.BodySegmentationMaskInterface
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.GroupFilter

class WarpMaskPassNormalFilter : GroupFilter(), FaceDetectInterface {

    private val normalFilter by lazy { NormalFilter() }

    private val endFilter: NormalFilter by lazy { NormalFilter() }

    private val warpMaskFilter by lazy { WarpMaskFilter() }

    /**
     * Targets are wired before registration; normalFilter is registered as the group's entry and
     * endFilter as its terminal, matching the connections made above.
     */
    init {
        //输入输出顺序
        normalFilter.addTarget(warpMaskFilter)
        normalFilter.addTarget(endFilter)
        endFilter.addTarget(this)
        //注册
        registerInitialFilter(normalFilter)
        registerFilter(warpMaskFilter)
        registerTerminalFilter(endFilter)
    }


    /**
     * 逐步撤销上一步
     */
    fun revertLiquefactionLastStep() {
        warpMaskFilter.liquefactionFilter.revertLastStep()
    }

    /**
     * 设置分割监听
     */
    fun setBodySegmentListener(listener: BodySegmentationMaskInterface) {
        warpMaskFilter.setBodySegmentListener(listener)
    }

    /**
     * 设置局部拉伸数据（单独）
     */
    fun setLiquefactionData(liquefactionData: LiquefactionData) {
        warpMaskFilter.liquefactionFilter.setData(liquefactionData)
        warpMaskFilter.updateChain(true)
    }

    /**
     * 人脸点位变化
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        warpMaskFilter.setMMCVInfo(mmcvInfo)
    }

    /**
     * 服务端轮廓分割图设置
     */
    fun updateServerMaskBitmap(mask: Bitmap?, humanRect: RectF? = null) {
        warpMaskFilter.updateServerMaskBitmap(mask, humanRect)
    }

    /**
     * Acts only for a non-empty list with clear false, so the inner setData always receives clear
     * = false; an empty list or clear = true changes nothing and skips the chain update.
     */
    fun setLiquefactionData(liquefactionDatas: List<LiquefactionData>, clear: Boolean) {
        if (liquefactionDatas.isNotEmpty() && !clear) {
            warpMaskFilter.liquefactionFilter.setData(liquefactionDatas, clear)
            warpMaskFilter.updateChain(true)
        }
    }
}
