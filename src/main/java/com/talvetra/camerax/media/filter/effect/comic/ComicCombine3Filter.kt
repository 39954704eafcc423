/*
 * Smooths input 0 along curved paths traced through a direction field stored in input 1, rather
 * than along one straight line. After the superclass passes its values, one_o_size supplies the
 * pixel size so the shader can step one pixel at a time. From each pixel, the fragment shader
 * follows the field seven steps forward and seven steps backward. It adds the colour at every
 * point it visits, with a weight that falls as the step count rises.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * 漫画滤镜：沿流场方向的平滑
 */
class ComicCombine3Filter : MultiInputFilter(2) {

    /**
     * Must match the uniform name in the fragment shader, or the handle is -1 and the upload is
     * skipped.
     */
    @JvmField
    val KEY_ONE_O_SIZE = "one_o_size"
    /**
     * Location of one_o_size. It stays 0 until initShaderHandles runs.
     */
    @JvmField
    var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Supplies one pixel in texture units, so width and height must be nonzero before drawing.
        GLES20.glUniform2f(mOneOSizeHandle, 1.0F / width, 1.0F / height)
    }

    /**
     * pointer starts as the decoded direction at the pixel (yz·2−1, in pixel units). After each
     * sample it adds the direction decoded at the point it has reached, so the path bends with the
     * field; pointerRBack does the same with the sign flipped. Both are scaled by one_o_size only
     * when they become coordinates, so a field of (1,0) everywhere moves exactly one pixel per
     * step.
     */
    override fun getFragmentShader(): String {
        // acc holds the centre colour plus e_k times both path samples for k = 1 to 7, a total
        // weight of 1 + 2·allE. Since 0.5/(allE + 0.5) equals 1/(1 + 2·allE), a region of one flat
        // colour comes out unchanged. Only rgb is accumulated, so alpha is the centre pixel's
        // alpha.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const float e1 = 0.97938218133124;\n" +
                "    const float e2 = 0.959189457109138;\n" +
                "    const float e3 = 0.939413062813476;\n" +
                "    const float e4 = 0.920044414629323;\n" +
                "    const float e5 = 0.901075105721291;\n" +
                "    const float e6 = 0.882496902584595;\n" +
                "    const float e7 = 0.864301741471364;\n" +
                "    const float allE = e1 + e2 + e3 + e4 + e5 + e6 + e7;\n" +
                "    const float normalizer = 0.5 / (allE + 0.5);\n" +

                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec2 pointer = (texture2D(inputImageTexture1, textureCoordinate).yz * 2.0) - 1.0;\n" +
                "    vec2 pointerRBack = -pointer;\n" +
                "    vec4 acc = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec2 ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    vec2 ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;\n" +
                "    acc.rgb += e1 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e2 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e3 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e4 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e5 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e6 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
                "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
                "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
                "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
                "    acc.rgb += e7 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
                "    gl_FragColor = vec4(acc.rgb * normalizer, acc.a);\n" +
                "}\n"
    }
}
