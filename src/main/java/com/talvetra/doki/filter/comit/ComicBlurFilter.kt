/*
 * Blurs its single input horizontally with a fixed five-tap weighted sum. The vertex shader builds
 * the five sample coordinates from the offset uniform, and the fragment shader weights the samples
 * with the k uniform. initShaderHandles must resolve both uniform locations before
 * passShaderValues uploads the constants on each draw.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicBlurFilter : BasicFilter() {

    /**
     * These names must equal the uniform names in the shaders. If either differs,
     * glGetUniformLocation returns -1, GL silently ignores the upload in passShaderValues, and
     * that vec3 stays at zero.
     */
    @JvmField
    val KEY_OFFSET = "offset"
    @JvmField
    val KEY_K = "k"

    @JvmField
    var mOffsetHandle: Int = 0
    @JvmField
    var mKHandle:Int = 0

    /**
     * Resolves both locations in programHandle. passShaderValues uploads to these handles, so this
     * must run before it.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()

        mOffsetHandle = GLES20.glGetUniformLocation(programHandle,KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle,KEY_K)


    }

    override fun passShaderValues() {
        super.passShaderValues()
        // horizontal sample offsets and their blur weights
        GLES20.glUniform3f(mOffsetHandle,0.0f, 1.98885e-3f, 4.64653e-3f)
        // k.x weights the centre tap once, while k.y and k.z each weight two taps: 0.179925 +
        // 2·0.289127 + 2·0.120910 ≈ 1.0, so overall brightness is kept. The offsets are in texture
        // units, so on a 1000-texel-wide input the outer taps sit about 2 and 4.6 texels from the
        // centre.
        GLES20.glUniform3f(mKHandle, 1.79925e-1f, 2.89127e-1f, 1.20910e-1f)
    }

    override fun getVertexShader(): String {
        // Only x is shifted, so the taps lie at -z, -y, +x, +y and +z along the row. Because
        // offset.x is 0, the centre tap reads the original coordinate.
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

    /**
     * The weights multiply the whole vec4, so alpha is blurred together with colour.
     */
    override fun getFragmentShader(): String {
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
}
