package com.zenmerex.moxie.fusion.bean

/**
 * 处理结果
 */

data class FusionResult(
	val flowId: String?,
	val dressFusionResult: DressFusionResult?,
	val faceFusionResult: List<FaceFusionResult>?,
)
