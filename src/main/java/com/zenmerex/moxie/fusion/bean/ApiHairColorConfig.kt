/*
 * Gson wrapper that maps the JSON color array to a list of HairColor.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ApiHairColorConfig(
	@SerializedName("color") val colorList: List<HairColor>
)
