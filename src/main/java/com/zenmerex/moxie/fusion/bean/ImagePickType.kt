/*
 * Image source types, each with a numeric code.
 */
package com.zenmerex.moxie.fusion.bean

/**
 * @Description 图片数据来源类型
 */
enum class ImagePickType(val code: Int, val desc: String) {

    TYPE_CAMERA(1, "camera"),
    TYPE_GALLERY(2, "gallery");

    companion object {
        @JvmStatic
        fun getTypeByCode(code: Int): ImagePickType {
            // Unknown codes such as 0 or 3 fall back to TYPE_GALLERY instead of failing.
            return values().find {
                it.code == code
            } ?: TYPE_GALLERY
        }
    }
}
