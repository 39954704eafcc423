package com.talvetra.camerax.media.filter.template

/**
 * Codes are not contiguous: no type uses code 4.
 */
enum class TemplateType(val code: Int) {

    TEMPLATE_TYPE_NONE(1),  //无合成

    TEMPLATE_TYPE_VS(2),    //合成方式二，基本左右分屏

    TEMPLATE_TYPE_FUSION(3),    //合成方式一，融合

    TEMPLATE_TYPE_CONTRAST_FOUR(5), //对比

    TEMPLATE_TYPE_PHOTO_FRAME(6),   //相框

    TEMPLATE_PALETTE(7);//调色盘
}
