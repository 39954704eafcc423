/*
 * Blurs nothing but spreads bright areas: the shader samples the red channel at 2*count+1 evenly
 * spaced points along one axis, takes their maximum and writes it as an opaque gray pixel.
 * passShaderValues picks the axis from currentPass, with a horizontal step on pass 1 and a
 * vertical step on any other pass. Two passes therefore act as a max filter over a square of
 * (2*count+1) by (2*count+1) samples, spaced radius pixels apart.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.opengl.GLES20

import com.talvetra.doki.FilterMethodHelper

import project.android.imageprocessing.filter.TwoPassFilter

class DilationFilter(count: Int, radius: Float) : TwoPassFilter() {
    val UNIFORM_TEXELWIDTH = "texelWidthOffset"
    val UNIFORM_TEXELHEIGHT = "texelHeightOffset"
    var mCount = 1
    var mRadius = 1.0f

    var texelWidthHandle: Int = 0
    var texelHeightHandle: Int = 0

    var texelWidth: Float = 0f
    var texelHeight: Float = 0f

    init {
        mCount = count
        mRadius = radius
    }

    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float " + UNIFORM_TEXELWIDTH + ";\n" +
                "uniform float " + UNIFORM_TEXELHEIGHT + ";\n" +
                "const int dilationSize = " + (mCount * 2 + 1) + ";\n" +
                "const int dilationRadius = " + mCount + ";\n" +
                FilterMethodHelper.normalBlendGroup() +
                FilterMethodHelper.blendBaseAlpha() +
                FilterMethodHelper.addBlend() +
                "void main(){\n" +
                "   vec2 step = vec2(" + UNIFORM_TEXELWIDTH + ", " + UNIFORM_TEXELHEIGHT + ");\n" +
                "   float stepIntensity[dilationSize];\n" +
                "   for (int i = 0; i < dilationSize; i++) {\n" +
                "       stepIntensity[i] = texture2D(inputImageTexture0, textureCoordinate + step * float(i - dilationRadius)).r;\n" +
                "   }\n" +
                "   float maxValue = 0.0;\n" +
                "   for (int i = 0; i < dilationSize; i++) {\n" +
                "       maxValue = max(maxValue, stepIntensity[i]);\n" +
                "   }\n" +
                "   gl_FragColor = vec4(vec3(maxValue), 1.0);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // These lookups need the programHandle that the superclass setup provides, so they come
        // after super.initShaderHandles().
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELWIDTH)
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELHEIGHT)
    }

    override fun passShaderValues() {
        if (currentPass == 1) {
            // The step is in texture coordinates, so radius 1 on a 720-pixel-wide input gives
            // 1/720, exactly one pixel. Zeroing the other axis keeps each pass one-dimensional.
            texelWidth = mRadius / width
            texelHeight = 0f
        } else {
            texelWidth = 0f
            texelHeight = mRadius / height
        }
        super.passShaderValues()
        GLES20.glUniform1f(texelWidthHandle, texelWidth)
        GLES20.glUniform1f(texelHeightHandle, texelHeight)
    }
}
