/*
 * Holds one eyebrow alignment result: an affine matrix, landmark arrays before and after
 * smoothing, and a rotation, scale and translation; arrays compare by reference in equals.
 */
package com.zenmerex.moxie.fusion.bean

data class EyebrowInfo(
        val affineMatrix: FloatArray, //仿射变换矩阵

        val eyebrowLandmark: FloatArray?, //眉毛的关键点数组

        val eyebrowTransformR: FloatArray?, //旋转矩阵

        val eyebrowTransformS: Float, //尺度

        val eyebrowTransformT: FloatArray?, //位移矩阵

        val userImgSmoothEyebrowLandMark: FloatArray?, //平滑后的用户图的关键点数组

        val makeupImgSmoothEyebrowLandmark: FloatArray? //平滑后的妆容图的关键点数组
)
