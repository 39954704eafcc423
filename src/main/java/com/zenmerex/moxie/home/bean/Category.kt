/*
 * Gson-mapped category tab holding an id, a name, a list type, a selection flag and a type. The
 * follow check is an exact string match on categoryId.
 */
package com.zenmerex.moxie.home.bean

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("cate_id")
    val categoryId: String,
    @SerializedName("cate_name")
    val categoryName: String,
    @SerializedName("list_type")
    val listType: Int,
    @SerializedName("selected")
    val selected: Boolean,
    @SerializedName("type")
    val type: Int
) {
    // 是否是关注列表的分类tab
    fun isFollowCategory() = categoryId == "c5qzefpcfmrqahpr4c"
}
