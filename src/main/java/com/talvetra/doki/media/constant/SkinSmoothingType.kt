/*
 * Preview code 0 is a fixed val; capture code 1 is a reassignable var.
 */
package com.talvetra.doki.media.constant

object SkinSmoothingType {
    val TYPE_PREVIEW = 0; // 预览
    var TYPE_CAPTURE = 1; //拍照
}
