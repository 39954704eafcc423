package com.tellavo.zao.recorder.model

/**
 * 数据
 */
data class MakeupOption(
        val tag: Any,
        val originSize: FloatArray,
        val faceSize: FloatArray,
        val tBg: String?,
        val oFace: String?,
        val tFace: String?,
        val affineMatrix: FloatArray,
        val eyebrowInfo: EyebrowInfo?
)
