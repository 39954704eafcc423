/*
 * Blurs its input vertically with five taps, then turns the blurred channels into an angle,
 * written as a cosine in green and a sine in blue. The vertex shader precomputes the five sample
 * coordinates from the offset uniform, and the fragment shader weights those samples with k.
 * passShaderValues uploads both uniforms as constants on each draw, so the handles set in
 * initShaderHandles must already exist.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicQuanticeFilter: BasicFilter() {

    var mOffsetHandle = 0
    var mKHandle = 0
    val KEY_OFFSET = "offset"
    val KEY_K = "k"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The offsets are in texture-coordinate units, not texels, so the blur spans more pixels
        // on larger textures. offset.x is 0, which leaves the center tap unshifted.
        GLES20.glUniform3f(mOffsetHandle, 0.0f, 0.00198885f, 0.00464653f)
        // The center weight 0.179925 plus 2×0.289127 plus 2×0.12091 sums to about 1.0, so the blur
        // keeps overall brightness.
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }

    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinateNegOff1;\n" +
                "varying vec2 textureCoordinateNegOff2;\n" +
                "varying vec2 textureCoordinatePosOff1;\n" +
                "varying vec2 textureCoordinatePosOff2;\n" +
                "uniform vec3 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    textureCoordinateNegOff2 = inputTexture.xy - vec2(0.0, offset.z);\n" +
                "    textureCoordinateNegOff1 = inputTexture.xy - vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTexture.xy + vec2(0.0, offset.x);\n" +
                "    textureCoordinatePosOff1 = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinatePosOff2 = inputTexture.xy + vec2(0.0, offset.z);\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        // The 2z−1 step undoes the 0.5·(1+value) packing that ComicSobelFilter writes to blue.
        // alfa is half of atan(−2·(2z−1), y−x), so it lies in [−π/2, π/2]. cos(alfa) is therefore
        // never negative and green stays in [0.5, 1], while blue spans [0, 1]. Red is written as
        // 0, and alpha comes from the unblurred center texel.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinateNegOff1;\n" +
                "varying vec2 textureCoordinateNegOff2;\n" +
                "varying vec2 textureCoordinatePosOff1;\n" +
                "varying vec2 textureCoordinatePosOff2;\n" +
                "uniform vec3 k;\n" +
                "void main(){\n" +
                "    vec4 color = (texture2D(inputImageTexture0, textureCoordinateNegOff2) * k.z);\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinateNegOff1) * k.y) + color;\n" +
                "    vec4 centerTexel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    color = (centerTexel * k.x) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
                "    float alfa = 0.5 * atan(-2.0 * (color.z * 2.0 - 1.0), color.y - color.x);\n" +
                "    gl_FragColor = vec4(0.0, (cos(alfa) + 1.0) * 0.5, (sin(alfa) + 1.0) * 0.5, centerTexel.a);\n" +
                "}\n"
    }
}
