/*
 * Gson model of a target category; each field is nullable and read from the key named in its
 * @SerializedName.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ApiBeautyTargetCategory(
    @SerializedName("cate_id")
    val id: String?,
    @SerializedName("cate_name")
    val name: String?,
    @SerializedName("preview_img")
    val previewImg: String?,
    @SerializedName("preview_annimation")
    val previewWebp: String?,
    @SerializedName("bg_color")
    val bgColor: String?
)
