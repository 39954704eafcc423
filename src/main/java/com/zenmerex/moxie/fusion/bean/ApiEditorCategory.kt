/*
 * Gson mapping of one editor category. Every field is nullable, so any key missing from the JSON
 * stays null.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ApiEditorCategory(
	@SerializedName("cate_id") val id: String?,
	@SerializedName("cate_name") val name: String?,
	@SerializedName("preview_img") val previewImg: String?,
	@SerializedName("preview_annimation") val previewWebp: String?,
	@SerializedName("bg_color") val bgColor: String?
)
