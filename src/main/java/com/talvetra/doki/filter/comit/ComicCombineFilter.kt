/*
 * Smooths the first input along a per-pixel direction read from the second input. It averages up
 * to 13 samples on each side, weighted down with distance and with colour difference from the
 * pixel, so similar colours blend and sharp colour changes are kept. The direction is decoded the
 * same way ComicCombine4Filter does it, and the step runs perpendicular to it by one_o_size per
 * step. The class holds only that uniform's location: initShaderHandles fills it once the program
 * exists, and passShaderValues sends 1/width and 1/height on each pass. Output alpha is the first
 * input's alpha.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * Two inputs match inputImageTexture0 and inputImageTexture1. The first supplies the colours being
 * smoothed and the output alpha. The second holds the direction in green and blue, encoded from
 * [-1,1] into [0,1]. A texel with green and blue at 0.5 decodes to a zero step, so all 26 side
 * samples land on the pixel itself and acc/norm returns its colour unchanged.
 */
class ComicCombineFilter : MultiInputFilter(2) {

    /**
     * Stays 0 until initShaderHandles assigns it. If the lookup gives -1, glUniform2f does nothing
     * and one_o_size keeps GL's default of zero, so every sample hits the centre pixel.
     */
    @JvmField
    var mOneOSizeHandle = 0
    @JvmField
    val KEY_ONE_O_SIZE = "one_o_size"

    /**
     * gradient is read as .zy, decoded from [0,1] to [-1,1] and given a negated y. A stored
     * direction (g, b) thus becomes the step (b, -g), at right angles to it, scaled to texels by
     * one_o_size. Sample k on each side sits k steps away and is weighted by
     * ek·exp(colorCoeff·|sample−centre|²). An identical colour gets 1; a difference of 0.1 in
     * every channel gives exp(−42.504·0.03) ≈ 0.28. The centre starts acc and norm with weight 1,
     * and every later weight is positive, so norm stays above 1 and the final division cannot hit
     * zero.
     */
    override fun getFragmentShader(): String =
            "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture0;\n" +
                    "uniform sampler2D inputImageTexture1;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform vec2 one_o_size;\n" +
                    "void main() {\n" +
                    "    const float e1 = 0.988271401356241;\n" +
                    "    const float e2 = 0.953904530959261;\n" +
                    "    const float e3 = 0.899261605216507;\n" +
                    "    const float e4 = 0.827979618991254;\n" +
                    "    const float e5 = 0.744570281260627;\n" +
                    "    const float e6 = 0.653949489164821;\n" +
                    "    const float e7 = 0.560964228020487;\n" +
                    "    const float e8 = 0.469979144541389;\n" +
                    "    const float e9 = 0.384569166460331;\n" +
                    "    const float e10 = 0.307342621490961;\n" +
                    "    const float e11 = 0.239896315301889;\n" +
                    "    const float e12 = 0.182884466374303;\n" +
                    "    const float e13 = 0.136170338566515;\n" +
                    "    const float colorCoeff = -42.504097990103618;\n" +
                    "    vec2 textureCoordinate = textureCoordinate;\n" +
                    "    vec2 gradient = texture2D(inputImageTexture1, textureCoordinate).zy;\n" +
                    "    gradient = (gradient * 2.0 - 1.0) * vec2(1.0, -1.0) * one_o_size;\n" +
                    "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                    "    vec3 current = texel.rgb;\n" +
                    "    vec3 acc = current;\n" +
                    "    vec2 gradientAcc = gradient;\n" +
                    "    vec3 rightCur;\n" +
                    "    vec3 leftCur;\n" +
                    "    float norm = 1.0;\n" +
                    "    vec3 right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    vec3 left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    float coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    float coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e1 * (coeffr + coeffl);\n" +
                    "    acc += e1 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e2 * (coeffr + coeffl);\n" +
                    "    acc += e2 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e3 * (coeffr + coeffl);\n" +
                    "    acc += e3 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e4 * (coeffr + coeffl);\n" +
                    "    acc += e4 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e5 * (coeffr + coeffl);\n" +
                    "    acc += e5 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e6 * (coeffr + coeffl);\n" +
                    "    acc += e6 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e7 * (coeffr + coeffl);\n" +
                    "    acc += e7 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e8 * (coeffr + coeffl);\n" +
                    "    acc += e8 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e9 * (coeffr + coeffl);\n" +
                    "    acc += e9 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e10 * (coeffr + coeffl);\n" +
                    "    acc += e10 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e11 * (coeffr + coeffl);\n" +
                    "    acc += e11 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e12 * (coeffr + coeffl);\n" +
                    "    acc += e12 * (coeffr * right + coeffl * left);\n" +
                    "    gradientAcc += gradient;\n" +
                    "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                    "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                    "    rightCur = right - current;\n" +
                    "    leftCur = left - current;\n" +
                    "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                    "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                    "    norm += e13 * (coeffr + coeffl);\n" +
                    "    acc += e13 * (coeffr * right + coeffl * left);\n" +
                    "    gl_FragColor = vec4(acc / norm, texel.a);\n" +
                    "}\n"

    /**
     * Must run once the program is linked and before passShaderValues. It keeps the inherited
     * lookups and adds the one_o_size location.
     */
    override fun initShaderHandles() {
        // The inherited setup runs before the extra lookup, as in the other filters in this
        // package.
        super.initShaderHandles()
        // The location is stored once here and reused by every later passShaderValues call.
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    /**
     * glUniform2f writes into whichever program is currently in use, so this must run while this
     * filter's program is bound. The inherited values are sent first.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // The reciprocal size turns one decoded unit into one texel. At 1280×720 a step is
        // (0.00078125, 0.0013889) in texture coordinates, so the 13th sample lies at most 13
        // texels away on each axis. A zero width or height makes the step infinite.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }
}
