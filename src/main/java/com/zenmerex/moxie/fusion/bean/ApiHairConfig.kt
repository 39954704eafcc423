package com.zenmerex.moxie.fusion.bean

import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName

/**
 * api层  头发结构
 */
data class ApiHairConfig(
	@SerializedName("style") val styleList: List<HairStyle>,
	@SerializedName("color") val colorList: List<HairColor>
): APIBean
