package com.zenmerex.moxie.fusion.bean

/** ai脸融合 返回结果*/
data class FaceFusionResult(
    val taskId: String?,
    val targetGuid: String,
    val tBg: String,
    val oFace: String,
    val tFace: String,
    val tBgSmooth: String?,
    val oFaceSmooth: String?,
    val tFaceSmooth: String?,
    val mouthMask: String?,
    val matrix: FloatArray,
    val originSize: FloatArray,
    val faceSize: FloatArray,
    var keyPoint: KeyPoint? = null,
)
