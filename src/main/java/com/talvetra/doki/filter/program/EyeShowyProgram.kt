/*
 * Replaces eye pixels with a second image where an eye mask is set and the blurred frame is dark
 * enough to count as pupil. The fragment shader reads five textures: the frame, the replacement
 * colours, an eye mask on its own coordinates, a pupil threshold sampled at fixed points, and a
 * blurred frame. The vertex shader only forwards the position and the two coordinate sets.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import com.talvetra.doki.filter.basic.BasicProgram

/**
 * The 5 and 2 line up with the five samplers and two texture coordinate varyings the fragment
 * shader declares.
 */
class EyeShowyProgram : BasicProgram(5, 2) {
    var handleMiddleX = 0
    var middleX = 0F

    override fun getSubFrameShader(): String {
        // Fragments whose coordinate 0 has x below 0.5 read the threshold at one fixed point of
        // texture 4 and the rest read it at another, so each half gets its own value. maskS equals
        // mask.r only where blurred luminance minus that threshold is under 0.03. With a threshold
        // of 0.18, a luminance of 0.20 gives 0.02 and the replacement applies, while 0.25 gives
        // 0.07 and the frame is kept.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;//原图\n" +
                "uniform sampler2D inputImageTexture1;//锐化，废弃。现在存sharpen\n" +
                "uniform sampler2D inputImageTexture2;//mask     坐标不同\n" +
                "uniform sampler2D inputImageTexture3;//blur\n" +
                "uniform sampler2D inputImageTexture4;//pupilValue   坐标不同\n" +
                "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";//眼睛的区域\n" +
                "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";//对应三角剖分眼睛的区域\n" +
                "void main(){\n" +
                "  vec4 color = texture2D(inputImageTexture0, " + BasicProgram.VARYING_TEXCOORD + 0 + ");\n" +
                "  vec4 mask = texture2D(inputImageTexture2, " + BasicProgram.VARYING_TEXCOORD + 1 + ");\n" +
                "  vec4 inputColor = texture2D(inputImageTexture1, " + BasicProgram.VARYING_TEXCOORD + 0 + ");\n" +
                "  vec2 pupilValueCoordinate = " + BasicProgram.VARYING_TEXCOORD + "0.x < 0.5 ? vec2(0.5, 0.5): vec2(0.5, 1.5);\n" +
                "  float pupilValue = texture2D(inputImageTexture4, pupilValueCoordinate).r;\n" +
                "  vec4 blurColor = texture2D(inputImageTexture3, " + BasicProgram.VARYING_TEXCOORD + "0" + ");\n" +
                "  const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n" +
                "  float pupilMask = dot(blurColor.rgb, lumCoeff) - pupilValue;\n" +
                "  float maskS = mask.r * (pupilMask < 0.03 ? 1.0 : 0.0);\n" +
                "  vec4 resultColor = vec4(mix(color.rgb, inputColor.rgb, maskS), color.a);\n" +
                "  gl_FragColor = resultColor;\n" +
                "}\n"
    }

    /**
     * Copies both coordinate sets through unchanged and writes the position attribute to
     * gl_Position with no transform, so positions must already be in clip space.
     */
    override fun getSubVertexShader(): String {
        val sb = StringBuilder()
        sb.append("attribute vec4 ").append(BasicProgram.ATTRIBUTE_POSITION).append(";\n")
        sb.append("attribute vec2 ").append(BasicProgram.ATTRIBUTE_TEXCOORD).append(0).append(";\n")
        sb.append("attribute vec2 ").append(BasicProgram.ATTRIBUTE_TEXCOORD).append(1).append(";\n")
        sb.append("varying vec2 ").append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
        sb.append("varying vec2 ").append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
        sb.append("void main() {\n")
        sb.append("  ").append(BasicProgram.VARYING_TEXCOORD).append(0)
            .append(" = ").append(BasicProgram.ATTRIBUTE_TEXCOORD).append(0)
            .append(";\n")
        sb.append("  ").append(BasicProgram.VARYING_TEXCOORD).append(1)
            .append(" = ").append(BasicProgram.ATTRIBUTE_TEXCOORD).append(1)
            .append(";\n")
        sb.append("   gl_Position = ").append(BasicProgram.ATTRIBUTE_POSITION).append(";\n")
        sb.append("}\n")
        return sb.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleMiddleX = GLES20.glGetUniformLocation(programHandle, "middleX")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleMiddleX, middleX)
    }
}
