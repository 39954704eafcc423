/*
 * Blurs its single input along the horizontal axis with a five-tap weighted sum in one GLSL pass.
 * initShaderHandles looks up the offset and k uniforms, and passShaderValues uploads fixed values
 * before each draw. The vertex shader turns offset into five texture coordinates on the same row,
 * and the fragment shader mixes the five samples using the weights in k.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

/**
 * 漫画滤镜：用于模糊
 */
class ComicBlurFilter : BasicFilter() {

    /**
     * Must match the uniform declared in the vertex shader. If it does not, the lookup returns -1
     * and GL ignores the upload.
     */
    @JvmField
    val KEY_OFFSET = "offset"
    /**
     * Location of offset in the linked program. It stays 0 until initShaderHandles runs.
     */
    @JvmField
    var mOffsetHandle = 0

    @JvmField
    val KEY_K = "k"
    @JvmField
    var mKHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Offsets are in texture units and move only along x. Because x is 0, the middle tap is
        // the pixel itself, and the outer taps sit at distances y and z on each side.
        GLES20.glUniform3f(mOffsetHandle, 0.0f, 0.00198885F, 0.00464653F)

        // Weight x applies to the centre, y to both inner taps and z to both outer taps. The total
        // is 0.179925 + 2·0.289127 + 2·0.12091 ≈ 1.0, so a flat area keeps its brightness.
        GLES20.glUniform3f(mKHandle, 0.179925F, 0.289127F, 0.12091F)
    }

    override fun getFragmentShader(): String {
        // Alpha is summed with the same weights as colour, so it is blurred too.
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
                "    color = (texture2D(inputImageTexture0, textureCoordinate) * k.x) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }

    override fun getVertexShader(): String {
        // Neg coordinates subtract the offsets and Pos coordinates add them, which gives a
        // symmetric kernel; the y coordinate is never changed.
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
                "    textureCoordinateNegOff2 = inputTexture.xy - vec2(offset.z, 0.0);\n" +
                "    textureCoordinateNegOff1 = inputTexture.xy - vec2(offset.y, 0.0);\n" +
                "    textureCoordinate = inputTexture.xy + vec2(offset.x, 0.0);\n" +
                "    textureCoordinatePosOff1 = inputTexture.xy + vec2(offset.y, 0.0);\n" +
                "    textureCoordinatePosOff2 = inputTexture.xy + vec2(offset.z, 0.0);\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }
}
