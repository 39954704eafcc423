/*
 * Groups a required affine matrix, nullable eyebrow arrays and one float; generated equality
 * compares arrays by reference.
 */
package com.tellavo.zao.recorder.model

data class EyebrowInfo(
        val affineMatrix: FloatArray,
        val eyebrowLandmark: FloatArray?,
        val eyebrowTransformR: FloatArray?,
        val eyebrowTransformS: Float,
        val eyebrowTransformT: FloatArray?)
