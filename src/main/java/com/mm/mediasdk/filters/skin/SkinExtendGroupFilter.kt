/*
 * Composes a skin filter graph from a pass-through input. The input fans out to a box filter, a
 * high-contrast filter and the final SkinExtendFilter, and the high-contrast result is
 * box-filtered a second time. The final filter combines three of these outputs and feeds this
 * group. The blur branch runs at a reduced size while the final pass keeps the source size, and
 * the setters forward strength and face-detection data to the step filters.
 */
package com.mm.mediasdk.filters.skin

import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.mask.BaseSkinComposeFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import com.dorviria.mcamera.mask.lightskin.HighContrastFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class SkinExtendGroupFilter : BaseSkinComposeFilter() {
    /*非滤镜处理滤镜*/
    val normalFilter = NormalFilter()
    /*滤镜1*/
    val box1Filter = CXBoxFilter()
    /*高对比度*/
    val highContrastFilter = HighContrastFilter()
    /*滤镜3*/
    val box3Filter = CXBoxFilter()
    /*第一步*/
    val skinExtendFilter1 = SkinExtendFilter(SkinExtendFilter.STEP_FIRST)
    /*第二步*/
    val skinExtendFilter2 = SkinExtendFilter(SkinExtendFilter.STEP_SECOND)

    init {
        normalFilter.addTarget(box1Filter)
        normalFilter.addTarget(highContrastFilter)

        box1Filter.addTarget(highContrastFilter)

        highContrastFilter.addTarget(box3Filter)

        normalFilter.addTarget(skinExtendFilter2)
        box1Filter.addTarget(skinExtendFilter2)
        box3Filter.addTarget(skinExtendFilter2)
        skinExtendFilter2.addTarget(this)

        // Each multi-input filter registers its sources in a fixed order: the high-contrast filter
        // takes normal then box1, and the final filter takes normal, box1, then box3.
        highContrastFilter.registerFilterLocation(normalFilter)
        highContrastFilter.registerFilterLocation(box1Filter)

        skinExtendFilter2.registerFilterLocation(normalFilter)
        skinExtendFilter2.registerFilterLocation(box1Filter)
        skinExtendFilter2.registerFilterLocation(box3Filter)


        registerInitialFilter(normalFilter)
        registerFilter(box1Filter)
        registerFilter(box3Filter)
        registerFilter(highContrastFilter)

        registerTerminalFilter(skinExtendFilter2)

    }

    /**
     * For any source other than the terminal filter, the blur stages get half the source size,
     * capped at 360 by 480. A 1080 by 1920 source gives 360 by 480, and a 640 by 480 source gives
     * 320 by 240. source must be non-null on this path.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        if (!terminalFilters.contains(source)) {
            val width = Math.min(source!!.width / 2, 360)
            val height = Math.min(source.height / 2, 480)
            box1Filter.setRenderSize(width, height)
            box3Filter.setRenderSize(width, height)
            highContrastFilter.setRenderSize(width, height)
            skinExtendFilter2.setRenderSize(source.width, source.height)
        }
        super.newTextureReady(texture, source, newData)
    }


    /**
     * 设置眼部区域
     * @param eyesAreaAmount 眼部区域程度
     */
    fun setEyesAreaAmount(eyesAreaAmount:Float){
        skinExtendFilter2.eyesAreaAmount = eyesAreaAmount
    }

    /**
     * 设置NasolabialFolds 法令纹 的强度
     * @param nasolabialFoldsAmount 法令纹 程度
     */
    fun setNasolabialFoldsAmount(nasolabialFoldsAmount:Float){
        skinExtendFilter2.nasolabialFoldsAmount = nasolabialFoldsAmount
    }


    /**
     * 设置美肤程度
     * @param level 美肤程度
     */
    override fun setSmoothLevel(level: Float) {
        skinExtendFilter1.skinSmooth = level
    }

    /**
     * 设置MMCVInfo
     * @param mmcvInfo 人脸识别得到的信息
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        skinExtendFilter2.setMMCVInfo(mmcvInfo)
    }
}
