/*
 * Draws grayscale ink lines by averaging the input's x channel along a curved path that follows a
 * direction stored in its y and z channels. passShaderValues sets sigma to 4 on every draw and
 * uploads the output size in pixels. The shader uses sigma both for the step count and for the
 * falloff, and divides each step by size so that steps move in pixel units.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicInkFilter: BasicFilter() {

    var mSigmaHandle = 0
    var mSizeHandle = 0
    val KEY_SIGMA = "sigma"
    val KEY_SIZE = "size"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA)
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // With sigma 4, limit is 8, so the loop runs for i = 1..7, and the weights fall from
        // exp(−1/48)≈0.98 to exp(−7/48)≈0.86.
        GLES20.glUniform1f(mSigmaHandle, 4f)
        GLES20.glUniform2f(mSizeHandle, width.toFloat(), height.toFloat())
    }

    override fun getFragmentShader(): String {
        // Each step re-reads the direction at the current tip and adds it, so the path bends with
        // the field; the backward path adds the negated direction. acc·0.5/norma equals
        // (0.5·center + Σcoeff·(f+b)/2)/(0.5+Σcoeff), so a uniform value v comes out as v.
        // smoothstep then maps 0.4 to 0.5 and anything from 0.8 upward to 1.
        return "precision highp float;\n" +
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
    }
}
