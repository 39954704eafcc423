/*
 * The vertex shader derives the four neighbour coordinates and the centre and edge weights; the
 * fragment shader applies them to each pixel. The weights sum to one (1 + 4s - 4s), so flat areas
 * stay unchanged and only local differences are amplified. Sharpness and texel size are uploaded
 * on every draw, from the property and the current output size.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

/**
 * Unsharp sharpening from the four direct neighbours; sharpness 0 leaves the image as it is,
 * larger values sharpen more.
 */
class CXSharpenFilter(sharpness: Float) : BasicFilter() {

    /**
     * Each change marks the filter dirty, so the next frame redraws with the new value.
     */
    var sharpness: Float = sharpness
        set(value) {
            field = value
            markAsDirty()
        }

    private var sharpnessHandle = 0
    private var texelHandle = 0

    /**
     * The neighbour coordinates are linear in the texture coordinate and the weights are the same
     * at every vertex. Computing them here therefore gives exact values per pixel at no per-pixel
     * cost.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 $ATTRIBUTE_POSITION;\n" +
                "attribute vec2 $ATTRIBUTE_TEXCOORD;\n" +
                "uniform vec2 texelSize;\n" +
                "uniform float sharpness;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "varying vec2 leftCoordinate;\n" +
                "varying vec2 rightCoordinate;\n" +
                "varying vec2 topCoordinate;\n" +
                "varying vec2 bottomCoordinate;\n" +
                "varying float centerMultiplier;\n" +
                "varying float edgeMultiplier;\n" +
                "void main() {\n" +
                "  gl_Position = $ATTRIBUTE_POSITION;\n" +
                "  $VARYING_TEXCOORD = $ATTRIBUTE_TEXCOORD;\n" +
                "  leftCoordinate = $ATTRIBUTE_TEXCOORD - vec2(texelSize.x, 0.0);\n" +
                "  rightCoordinate = $ATTRIBUTE_TEXCOORD + vec2(texelSize.x, 0.0);\n" +
                "  topCoordinate = $ATTRIBUTE_TEXCOORD + vec2(0.0, texelSize.y);\n" +
                "  bottomCoordinate = $ATTRIBUTE_TEXCOORD - vec2(0.0, texelSize.y);\n" +
                "  centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
                "  edgeMultiplier = sharpness;\n" +
                "}\n"
    }

    /**
     * Example with sharpness 0.5: the centre weight is 3 and the edge weight 0.5. A pixel of 0.6
     * among neighbours of 0.5 becomes 1.8 - 1.0 = 0.8 before clamping to 0..1.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D $UNIFORM_TEXTURE0;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "varying vec2 leftCoordinate;\n" +
                "varying vec2 rightCoordinate;\n" +
                "varying vec2 topCoordinate;\n" +
                "varying vec2 bottomCoordinate;\n" +
                "varying float centerMultiplier;\n" +
                "varying float edgeMultiplier;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D($UNIFORM_TEXTURE0, $VARYING_TEXCOORD);\n" +
                "  vec3 left = texture2D($UNIFORM_TEXTURE0, leftCoordinate).rgb;\n" +
                "  vec3 right = texture2D($UNIFORM_TEXTURE0, rightCoordinate).rgb;\n" +
                "  vec3 top = texture2D($UNIFORM_TEXTURE0, topCoordinate).rgb;\n" +
                "  vec3 bottom = texture2D($UNIFORM_TEXTURE0, bottomCoordinate).rgb;\n" +
                "  vec3 rgb = color.rgb * centerMultiplier - (left + right + top + bottom) * edgeMultiplier;\n" +
                "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        sharpnessHandle = GLES20.glGetUniformLocation(programHandle, "sharpness")
        texelHandle = GLES20.glGetUniformLocation(programHandle, "texelSize")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(sharpnessHandle, sharpness)
        // One texel is 1/size in texture units, for example 1/720 for a width of 720. A size of 0
        // gives an offset of 0, so the neighbours equal the centre and nothing is sharpened.
        GLES20.glUniform2f(texelHandle, if (width > 0) 1f / width else 0f, if (height > 0) 1f / height else 0f)
    }
}
