/*
 * Produces a greyscale ink image. It averages the red channel of its single input along a path
 * that follows the direction stored in green and blue, stepping both forwards and backwards from
 * each pixel. One input supplies both the values and the directions, in the channel layout
 * ComicCombine4Filter writes. sigma and size are looked up in initShaderHandles and sent in
 * passShaderValues, with sigma fixed at 4.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicInkFilter : BasicFilter() {
    @JvmField
    var mSigmaHandle = 0
    @JvmField
    var mSizeHandle = 0
    @JvmField
    val KEY_SIGMA = "sigma"
    @JvmField
    val KEY_SIZE = "size"

    /**
     * With sigma 4, sigma3 is 1/48 and limit is 8, so i runs 1..7 with weights from exp(−1/48) ≈
     * 0.979 down to exp(−7/48) ≈ 0.864. After each sample pair, both paths read the direction at
     * their new point and step again, so they bend with the field. Starting norma at 0.5 and
     * halving acc makes the result (centre + weighted sides)/(1 + 2·sum). smoothstep then turns
     * 0.8 and above into white.
     */
    override fun getFragmentShader(): String =
            "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture0;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform float sigma;\n" +
                    "uniform vec2 size;\n" +
                    "void main() {\n" +
                    "    vec2 textureCoordinate = textureCoordinate;\n" +
                    "    float sigma3 = 1.0 / (3.0 * sigma * sigma);\n" +
                    "    vec2 gradient = texture2D(inputImageTexture0, textureCoordinate).yz;\n" +
                    "    vec2 vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                    "    vec2 pointer = vec2(vdire.x , vdire.y);\n" +
                    "    vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                    "    vec2 pointerRBack = vec2(vdire.x, vdire.y);\n" +
                    "    float acc = texture2D(inputImageTexture0, textureCoordinate).x;\n" +
                    "    float norma = 0.5;\n" +
                    "    float limit = 2.0 * sigma;\n" +
                    "    for (float i = 1.0; i < limit; i++) {\n" +
                    "        float coeff = exp(-i * sigma3);\n" +
                    "        acc += coeff * (texture2D(inputImageTexture0, textureCoordinate + pointer / size).x + texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).x);\n" +
                    "        norma += coeff;\n" +
                    "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointer / size).yz;\n" +
                    "        vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                    "        pointer += vdire;\n" +
                    "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).yz;\n" +
                    "        vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                    "        pointerRBack += vdire;\n" +
                    "    }\n" +
                    "    float finale = smoothstep(0.0, 0.8, acc * 0.5 / norma);\n" +
                    "    gl_FragColor = vec4(finale,finale,finale, 1.0);\n" +
                    "}\n"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA)
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mSigmaHandle, 4f)
        // size is in pixels because the pixel-unit pointer offsets are divided by it to reach
        // texture coordinates.
        GLES20.glUniform2f(mSizeHandle, width.toFloat(), height.toFloat())
    }
}
