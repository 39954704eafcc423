package com.core.glcore.util

import app.geometry.Matrix3
import app.geometry.Matrix4
import kotlin.math.cos
import kotlin.math.sin

object ScaleHelper {

    // Stretch to fill entire canvas
    const val FIX_XY = 0

    // Scale to fit the shorter side
    const val FIT_CENTER = 1

    // Scale to fill the shorter side
    const val CENTER_CROP = 2

    const val LEFT_TOP_CROP = 3

    // Fit shorter side to bottom
    const val FIT_BOTTOM = 4

    /**
     * The Orthographic projection of OpenGL is a cuboid,
     * the length of each side is 2 (from -1 to 1).
     *
     * @param srtMatrix The final matrix involves rotation,
     * translation and scaling, which will be used during shader
     * rendering
     *
     * @param projectionMatrix Receives the orthographic projection for the chosen mode
     *
     * @param imgScaleMode One of [FIX_XY], [FIT_CENTER], [CENTER_CROP], [LEFT_TOP_CROP], [FIT_BOTTOM]
     *
     * @param img_height Texture height
     * @param img_width Texture width
     *
     * @param canvas_height Canvas height
     * @param canvas_width Canvas width
     *
     * @param scale Scale factor
     *
     * @param rotation Rotation in degrees
     *
     * @param transx Horizontal translation
     * @param transy Vertical translation
     */
    fun calculateScaleFitMat(
        srtMatrix: Matrix3,
        projectionMatrix: Matrix4,
        imgScaleMode: Int,
        img_height: Int,
        img_width: Int,
        canvas_height: Int,
        canvas_width: Int,
        scale: Float,
        rotation: Float,
        transx: Float,
        transy: Float
    ) {

        var scaleX = 1.0f
        var scaleY = 1.0f

        // Zero height gives Infinity or NaN, and then no branch below produces a usable matrix.
        val tex_w_h = img_width.toFloat() / img_height.toFloat()
        val can_w_h = canvas_width.toFloat() / canvas_height.toFloat()

        projectionMatrix.setIdentity()
        var fixX = 0.0f
        var fixY = 0.0f
        // Any other mode value leaves the identity projection and no scale at all, ignoring scale.
        when (imgScaleMode) {
            FIX_XY -> {
                scaleX = scale
                scaleY = scale
            }
            FIT_CENTER -> {
                if (tex_w_h > can_w_h) {
                    // Widens the box to 2/can_w_h units so that a 2-unit quad fills the canvas
                    // height without stretching.
                    projectionMatrix.setOrtho(-1.0f / can_w_h, 1.0f / can_w_h, -1.0f, 1.0f, -1.0f, 0.0f)
                    scaleX = scale * img_height.toFloat() / img_width.toFloat()
                    scaleY = scale
                } else {
                    projectionMatrix.setOrtho(-1.0f, 1.0f, -can_w_h, can_w_h, -1.0f, 0.0f)
                    scaleX = scale
                    scaleY = img_width.toFloat() * scale / img_height.toFloat()
                }
            }
            CENTER_CROP -> {
                if (tex_w_h > can_w_h) {
                    scaleY = scale * tex_w_h
                    scaleX = scale
                    projectionMatrix.setOrtho(-1.0f, 1.0f, -can_w_h, can_w_h, -1.0f, 0.0f)
                } else {
                    scaleX = scale * 1.0f / tex_w_h
                    scaleY = scale
                    projectionMatrix.setOrtho(-1.0f / can_w_h, 1.0f / can_w_h, -1.0f, 1.0f, -1.0f, 0.0f)
                }
            }
            LEFT_TOP_CROP -> {
                if (tex_w_h > can_w_h) {
                    scaleX = scale
                    scaleY = scale * tex_w_h
                    // Moves the enlarged image so its top edge meets the top of the view box; with
                    // tex_w_h 2 and can_w_h 1 the shift is -1.
                    fixY = 1.0f - tex_w_h / can_w_h
                    projectionMatrix.setOrtho(-1.0f, 1.0f, -can_w_h, can_w_h, -1.0f, 0.0f)
                } else {
                    scaleX = scale * 1.0f / tex_w_h
                    scaleY = scale
                    // Moves the widened image so its left edge meets the left of the view box;
                    // with tex_w_h 0.5 and can_w_h 1 the shift is -0.5.
                    fixX = (tex_w_h - 1) / can_w_h
                    projectionMatrix.setOrtho(-1.0f / can_w_h, 1.0f / can_w_h, -1.0f, 1.0f, -1.0f, 0.0f)
                }
            }
            FIT_BOTTOM -> {
                if (tex_w_h > can_w_h) {
                    projectionMatrix.setOrtho(-1.0f / can_w_h, 1.0f / can_w_h, -1.0f, 1.0f, -1.0f, 0.0f)
                    scaleX = scale * img_height.toFloat() / img_width.toFloat()
                    scaleY = scale
                } else {
                    scaleX = scale
                    scaleY = scale * img_width.toFloat() / img_height.toFloat()
                    projectionMatrix.setOrtho(-1.0f, 1.0f, -can_w_h, can_w_h, -1.0f, 0.0f)
                    // Shift the image so that it is aligned to the bottom of the canvas
                    val scaledImgSize = canvas_height.toFloat() / img_height.toFloat() * img_width.toFloat()
                    // Vertical offset from the unfilled canvas width, scaled by scaleY so it stays
                    // right when the image is scaled.
                    fixY = -(canvas_width.toFloat() - scaledImgSize) / 2.0f / scaledImgSize * 2.0f * scaleY
                }

            }
        }

        val scaleMat = Matrix3()
        scaleMat.setScale(scaleX, scaleY)

        val rotationMat = Matrix3()

        // Degrees to radians
        val r = rotation * 0.017453292519943295
        val sin = sin(r)
        val cos = cos(r)
        val s = sin.toFloat()
        val c = cos.toFloat()

        val rotateValues = rotationMat.values
        // Fills only the 2D rotation block; the rest stays as Matrix3() left it, assumed to be
        // identity.
        rotateValues[0] = c
        rotateValues[1] = s
        rotateValues[3] = -s
        rotateValues[4] = c

        val translateMat = Matrix3()
        translateMat.setTranslate(
            transx / canvas_height + fixX,
            transy / canvas_width + fixY
        )

        // Rows of the result read T·R·S, so a vertex is scaled first, then rotated, then
        // translated; reordering would move the offset along with the rotation.
        val srtValues = translateMat.multiply(rotationMat).multiply(scaleMat).values
        srtMatrix.setValues(srtValues, false)
    }

}
