/*
 * Builds a pair of eyebrow landmark sets, the user's own points and target points, and maps both
 * through the inverse of a 3x3 affine matrix. Every landmark array stores 144 x values followed by
 * 144 y values. The first calculateLandmarks overload gets targets from a template for the eyebrow
 * type: it projects the template with FaceProjection, then fits each eyebrow to the user's points
 * with an Eyebrow2DTransform built from two anchor indices. The second overload reads the targets
 * straight from a second array. Both overloads return null when the matrix cannot be inverted.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.graphics.Matrix
import android.graphics.PointF

/**
 * 眉毛适配器
 */
object EyebrowAdapter {

    //眉毛类型
    const val EYEBROW_NONE = 0
    const val EYEBROW_CHANG = 1
    const val EYEBROW_DAN = 2
    const val EYEBROW_FANG = 3
    const val EYEBROW_LING = 4
    const val EYEBROW_XIN = 5
    const val EYEBROW_YUAN = 6

    const val TAG = "EyebrowAdapter"
    /**
     * Each eyebrow's anchor pair lies inside its own index range below: 115 and 72 for the left
     * eyebrow, 66 and 36 for the right.
     */
    const val leftEyebrowStartIndex = 115
    const val leftEyebrowEndIndex = 72
    const val rightEyebrowStartIndex = 66
    const val rightEyebrowEndIndex = 36
    val leftEyebrowIndices = 72..143
    val rightEyebrowIndices = 0..71

    /**
     * 利用人脸投影生成新的目标眉毛
     */
    private fun targetLandmarks(sourceLandmarks: FloatArray, eyebrow: EyebrowDefinition, faceProjection: FaceProjection): List<EyebrowLandmark> {
        // Offset moves the projected start anchor onto the user's start point, and scale matches
        // the horizontal gap between anchors. For example, user x values 300 and 200 give dSrc
        // 100, and projected x values 150 and 100 give dPrime 50, so scale is 2. Equal projected x
        // values make dPrime 0, and the float division then yields an infinite or NaN scale.
        fun makeEyebrow2DTransform(definition: EyebrowDefinition, projection: FaceProjection, sourceLMks: FloatArray, startIndex: Int, endIndex: Int): Eyebrow2DTransform {
            // first throws if the template has no landmark with this index.
            val startLandmark = definition.landmarks.first { it.index == startIndex }
            val endLandmark = definition.landmarks.first { it.index == endIndex }

            val p0Projected = projection.project(startLandmark.position)
            val p1Projected = projection.project(endLandmark.position)

            // Adding 144 to an index reads that landmark's y value.
            val offset = PointF(sourceLMks[startLandmark.index] - p0Projected.x,
                    sourceLMks[startLandmark.index + 144] - p0Projected.y)

            val dPrime = p0Projected.x - p1Projected.x
            val dSrc = sourceLMks[startLandmark.index] - sourceLMks[endLandmark.index]
            val scale = dSrc / dPrime
            return Eyebrow2DTransform(scale, offset, p0Projected)
        }

        val leftTransform = makeEyebrow2DTransform(eyebrow, faceProjection, sourceLandmarks, leftEyebrowStartIndex, leftEyebrowEndIndex)
        val rightTransform = makeEyebrow2DTransform(eyebrow, faceProjection, sourceLandmarks, rightEyebrowStartIndex, rightEyebrowEndIndex)

        val transformedLandmarks = eyebrow.landmarks.mapTo(mutableListOf()) { eyebrowLandmark ->
            var p = faceProjection.project(eyebrowLandmark.position)
            // The two ranges cover 0..143, so a template index outside them keeps only its
            // projected position.
            if (eyebrowLandmark.index in leftEyebrowIndices) {
                p = leftTransform.apply(p)
            }
            if (eyebrowLandmark.index in rightEyebrowIndices) {
                p = rightTransform.apply(p)
            }

            EyebrowLandmark(eyebrowLandmark.index, floatArrayOf(p.x, p.y))
        }

        return transformedLandmarks
    }

    /**
     * 应用到原始仿射拟合矩阵
     *  eyebrowLandMarks
     *  trans matrix
     */
    private fun applyingAffineMatrix(landmarks: List<EyebrowLandmark>, invertMatrix: Matrix) {
        // Only the top two matrix rows are applied, treating each point as (x, y, 1) and ignoring
        // the perspective row. Positions are changed in place, so callers must not reuse the
        // original coordinates.
        val from2DTo3DBackMatrixArray = FloatArray(9)
        invertMatrix.getValues(from2DTo3DBackMatrixArray)
        for (item in landmarks) {
            val x = item.position[0]
            val y = item.position[1]
            item.position[0] = x * from2DTo3DBackMatrixArray[0] +
                    y * from2DTo3DBackMatrixArray[1] +
                    1f * from2DTo3DBackMatrixArray[2]
            item.position[1] = x * from2DTo3DBackMatrixArray[3] +
                    y * from2DTo3DBackMatrixArray[4] +
                    1f * from2DTo3DBackMatrixArray[5]
        }
    }

    /**
     * 由顶点解析处理眉毛部分的顶点
     */
    fun calculateLandmarks(eyebrowType: Int, m: FloatArray, userImgEyebrowLandMark: FloatArray,
                           userImgTransformR: FloatArray, userImgTransformS: Float, userImgTransformT: FloatArray): EyebrowLandmarkData? {
        val matrix3x3 = FloatArray(9)
        // With fewer than 9 values the input is copied and the bottom row is filled in; with 9 or
        // more, the first 9 values are copied as given.
        if (m.size < 9) {
            // For example, six values a..f become [a,b,c,d,e,f,0,0,1], which is a plain affine
            // matrix.
            System.arraycopy(m, 0, matrix3x3, 0, m.size)
            //补齐矩阵末行
            matrix3x3[6] = 0f
            matrix3x3[7] = 0f
            matrix3x3[8] = 1f
        } else {
            System.arraycopy(m, 0, matrix3x3, 0, 9)
        }
        val affineMatrix = Matrix()
        affineMatrix.setValues(matrix3x3)
        val matrixRevia = Matrix()

        val invertStatue = affineMatrix.invert(matrixRevia)
        return if (invertStatue) {
            //加载模板
            val landmarkDefinition = EyebrowDefinitionLoader.getEyebrowDefinition(eyebrowType)
            val targetLandmarks = targetLandmarks(userImgEyebrowLandMark, landmarkDefinition, FaceProjection(userImgTransformS, userImgTransformR, userImgTransformT, 592))

            // Targets and user points go through the same inverse, so they end up in one
            // coordinate frame.
            applyingAffineMatrix(targetLandmarks, matrixRevia)
            // userImgEyebrowLandMark must hold at least 288 values, because y for index 143 is
            // read at 287.
            val userImgEyebrowLandmarks = (0..143).mapTo(mutableListOf()) {
                EyebrowLandmark(it, floatArrayOf(userImgEyebrowLandMark[it], userImgEyebrowLandMark[it + 144]))
            }
            applyingAffineMatrix(userImgEyebrowLandmarks, matrixRevia)
            EyebrowLandmarkData(userImgEyebrowLandmarks, targetLandmarks)
        } else {
            null
        }
    }

    /**
     * matrixVal goes to setValues as given, with no bottom-row padding, unlike the overload above.
     */
    fun calculateLandmarks(matrixVal: FloatArray, userImgEyebrowLandMark: FloatArray,
                           makeupImgEyebrowLandMark: FloatArray): EyebrowLandmarkData? {
        val affineMatrix = Matrix()
        affineMatrix.setValues(matrixVal)
        val matrixRevia = Matrix()

        affineMatrix.invert(matrixRevia)
        return if (affineMatrix.invert(matrixRevia)) {
            val processedEyebrowData = (0..143).mapTo(mutableListOf()) {
                EyebrowLandmark(it, floatArrayOf(userImgEyebrowLandMark[it], userImgEyebrowLandMark[it + 144]))
            }
            applyingAffineMatrix(processedEyebrowData, matrixRevia)

            // The makeup array uses the same layout of 144 x values followed by 144 y values.
            val target = (0..143).mapTo(mutableListOf()) {
                EyebrowLandmark(it, floatArrayOf(makeupImgEyebrowLandMark[it], makeupImgEyebrowLandMark[it + 144]))
            }
            applyingAffineMatrix(target, matrixRevia)
            EyebrowLandmarkData(processedEyebrowData, target)
        } else {
            null
        }
    }


}
