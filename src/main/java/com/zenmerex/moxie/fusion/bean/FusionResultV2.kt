package com.zenmerex.moxie.fusion.bean

/**
 * 处理结果
 */

data class FusionResultV2(
	val flowId: String?,
	val dressFusionResult: DressFusionResultV2?,
	val faceFusionResult: List<FaceFusionResult>?,
)
