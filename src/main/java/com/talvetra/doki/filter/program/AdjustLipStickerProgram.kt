/*
 * Tints lips by passing the frame through a square 2D colour lookup table and blending the result
 * back under a lip mask. initShaderHandles must run on the linked program to resolve the uniform
 * locations. The setters only store values, which passShaderValues then uploads on each draw. The
 * shader text is assembled by helper calls whose trailing string argument opens the next
 * statement, so their order shapes the source. When mMouse is positive, a fourth texture restores
 * the original colour wherever its red channel is set.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import app.util.CommonUtils

import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram

/**
 * The counts given to the base match the four sampler uniforms and three texcoord varyings that
 * the shader declares.
 */
class AdjustLipStickerProgram : BasicProgram(4, 3) {

    /**
     * Scales the stored intensity before upload, so setLipStickValue(1.0) sends 0.8 to the shader.
     */
    @JvmField
    val LIP_BLEND_RATIO = 0.8f

    /**
     * These strings must equal the uniform names in getSubFrameShader, or the location lookups
     * return -1 and GL ignores the uploads.
     */
    @JvmField
    val INTENSITY = "intensity"
    @JvmField
    val LUTDIMENSION = "LUTDimension"
    @JvmField
    val WIDTH = "width"
    @JvmField
    val HEIGHT = "height"
    @JvmField
    val MOUSE = "mouse"


    @JvmField
    var mIntensity = 0f
    @JvmField
    var mLUTDimension = 0
    @JvmField
    var mMouse = 0
    @JvmField
    var mDrawableWidth = 0f
    @JvmField
    var mDrawableHeight = 0f
    /**
     * Uniform locations, valid only after initShaderHandles runs on the linked program.
     */
    @JvmField
    var mIntensityHandle = 0
    @JvmField
    var mLUTDimensionHandle = 0
    @JvmField
    var mWidthHandle = 0
    @JvmField
    var mHeightHandle = 0
    @JvmField
    var mMouseHandle = 0


    override fun getSubFrameShader(): String {
        val builder = CommonUtils.newBuilderString("precision highp float;\n").append("uniform sampler2D ")

        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 0, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 1, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 2, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 3, ";\n", "varying vec2 ")

        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 0, ";\n", "varying vec2 ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 1, ";\n", "varying vec2 ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 2, ";\n", "uniform float intensity;\n")
        CommonUtils.appendStrings(builder,
                "uniform int LUTDimension;\n",
                "uniform float width;\n",
                "uniform float height;\n",
                "uniform int mouse;\n")
        builder.append("\n")
        builder.append(FilterMethodHelper.colorLookup2DSquareLUT()).append("\n")
        builder.append(FilterMethodHelper.unpremultiply()).append("\n")
        builder.append(FilterMethodHelper.premultiply()).append("\n")
        builder.append(FilterMethodHelper.normalBlend()).append("\n")
        builder.append(FilterMethodHelper.blendBaseAlpha()).append("\n")
        builder.append(FilterMethodHelper.colorBurnBlendSingleChannel()).append("\n")
        builder.append(FilterMethodHelper.colorBurnBlend()).append("\n")
        builder.append("void main() {\n")
        builder.append("    vec4 color = texture2D(")
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, builder, 0, ", ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 0, ");\n", "    vec4 mask = texture2D(")
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, builder, 1, ", ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 1, ");\n",
                "    vec4 lipColor = colorLookup2DSquareLUT(color, LUTDimension, intensity, ")
        // The LUT result is weighted by the mask's red channel times one minus a colour burn of
        // green by blue, burned again with itself and clamped to 0..1. Pixels where that burn is
        // high keep more of their original colour.
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 2, ", width, height);\n",
                "    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n")
        CommonUtils.appendStrings(builder,
                "    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n",
                "    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n",
                "    if (mouse > 0) {\n",
                "        vec4 mask = texture2D(")
        // Texture 3 is read with texcoord varying 2; where its red is 1, the untinted colour comes
        // back fully.
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, builder, 3, ", ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 2, ");\n",
                "        gl_FragColor = mix(lipStickColor, color, mask.r);\n")
        return builder.append("    } else {\n")
                .append("        gl_FragColor = lipStickColor;\n")
                .append("    }\n")
                .append("}").toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        mMouseHandle = GLES20.glGetUniformLocation(programHandle, MOUSE)
    }

    /**
     * Runs after the base uploads on each draw, so values from the setters take effect at the next
     * call.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity * LIP_BLEND_RATIO)
        GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
        GLES20.glUniform1i(mMouseHandle, mMouse)
    }

    fun setDrawableData(width: Float, height: Float) {
        mDrawableWidth = width
        mDrawableHeight = height
        // Derives the LUT edge size as the rounded cube root of the table's pixel count: a 512 by
        // 512 table holds 262144 texels, whose cube root is 64. A zero width or height gives 0.
        mLUTDimension = Math.round(Math.pow((width * height).toDouble(), 0.3333333333333333)).toInt()
    }

    fun setLipStickValue(value: Float) {
        mIntensity = value
    }

    fun changeMouseOpen(mouseOpen : Int) {
        mMouse = mouseOpen
    }
}
