/*
 * Int codes stored in TemplateItem.type; TemplateItem's mode checks and split counts branch on
 * every code except the photo frame code.
 */
package com.tellavo.zao.recorder.beautypanel.model

object TemplateType {
    //无模板
    const val TEMPLATE_TYPE_NONE = 0x1;

    //多素材融合
    const val TEMPLATE_TYPE_FUSION = 0x3;

    //空间二分
    const val TEMPLATE_TYPE_CONTRAST_TWO = 0x4;

    //空间四分
    const val TEMPLATE_TYPE_CONTRAST_FOUR = 0x5;

    //相框模板
    const val TEMPLATE_TYPE_PHOTO_FRAME = 0x6;

}
