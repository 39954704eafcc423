/*
 * Gson response carrying two category lists, read from common_list and category_list.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ApiEditorCategories(
	/* 普通分类 */
	@SerializedName("common_list") val commonCategories: List<ApiEditorCategory>,
	@SerializedName("category_list") val normalCategories: List<ApiEditorCategory>
)
