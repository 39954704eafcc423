package com.tellavo.zao.recorder.widget

/** 编辑面板模式 */
object EditMode {
    /**
     * Plain Int constants rather than an enum, so values are distinct integers 0 to 6.
     */
    const val NORMAL = 0
    const val GRID_TEMPLATE = 1     //宫格
    const val FUSION_TEMPLATE = 2   //熔图
    const val FRAME_TEMPLATE = 3    //边框
    const val CONTRAST = 4          //对比
    const val LIQUEFACTION = 5      //液化
    const val STICKER = 6   //贴纸

}
