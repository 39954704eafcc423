/*
 * Gson maps the response keys makeup, lip, eye and eyelid onto the editor's lists of cards,
 * lipsticks, eye colors and eyelids.
 */
package com.zenmerex.moxie.fusion.bean

import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.home.bean.Card

data class MakeupEditorApiBean(
	@SerializedName("makeup")
	val makeupList: List<Card>,
	@SerializedName("lip")
	val lipstickList: List<Lipstick>,
	@SerializedName("eye")
	val eyeColorList: List<EyeColor>,
	@SerializedName("eyelid")
	val eyelidList: List<Eyelid>
) : APIBean
