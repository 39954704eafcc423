package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

/**
 * @ClassName BuiltInTargetBeautyCategory
 */
data class BuiltInTargetBeautyCategory(
        @SerializedName("id") val categoryId: String?,
        @SerializedName("name") val categoryName: String?,
        @SerializedName("items") val items: List<BuiltInTargetBeauty>?
)
