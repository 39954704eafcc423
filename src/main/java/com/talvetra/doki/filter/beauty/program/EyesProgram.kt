/*
 * Warps the image inside two regions around the given eye centres, pulling samples toward each
 * centre so the eye appears magnified when scale is positive. The fragment shader turns each
 * coordinate into pixels and tests it first against the left region, then the right, using
 * cxSDFEclipse. A pixel where that value is negative is resampled nearer the centre; pixels
 * outside both regions sample the frame unchanged. Callers set the public centre, radius, scale,
 * roll and eyeHeightScale fields, and passShaderValues uploads them with the current width and
 * height on each draw.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram

class EyesProgram : BasicProgram(1,1) {
    companion object {
        /**
         * Uniform names that must match the declarations in getSubFrameShader; the uniform
         * eyeHeight receives eyeHeightScale.
         */
        val UNIFORM_TEXTURE_SIZE = "textureSize"
        val UNIFORM_CENTER_LEFT = "centerLeft"
        val UNIFORM_CENTER_RIGHT = "centerRight"
        val UNIFORM_RADIUS_LEFT = "radiusLeft"
        val UNIFORM_RADIUS_RIGHT = "radiusRight"
        val UNIFORM_SCALE = "scale"
        val UNIFORM_ROLL = "roll"
        val UNIFORM_EYE_HEIGHT_SCALE = "eyeHeight"
    }

    var handleTextureSize = 0
    var handleCenterLeft = 0
    var handleCenterRight = 0
    var handleRadiusLeft = 0
    var handleRadiuRight = 0
    var handleScale = 0
    var handleRoll = 0
    var handleEyeHeightScale = 0

    /**
     * Centres and radii are compared with texcoord times textureSize, so they must be in pixels of
     * that same width and height.
     */
    var textureSize = FloatArray(2)
    var centerLeft = FloatArray(2)
    var centerRight = FloatArray(2)
    var radiusLeft = 0f
    var radiusRight = 0f
    var scale = 0f
    var roll = 0f
    var eyeHeightScale = 0f

    /**
     * percent = 1 - |sdf| * (scale, eyeHeight + scale) shortens the offset from the centre, so
     * each pixel samples nearer the centre. For sdf -0.2, scale 0.5 and eyeHeight 0.3, percent is
     * (0.9, 0.84), so the vertical axis is pulled in harder. rm * offset moves the offset into the
     * frame given by cxrotm(roll) before scaling. offset * rm, which GLSL computes as
     * transpose(rm) * offset, maps it back. A pixel inside both regions uses only the left eye,
     * because that branch returns first.
     */
    override fun getSubFrameShader() = buildString {
        append("precision highp float;\n")
        append("uniform sampler2D ")
        append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(";\n").append("varying vec2 ")
        append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n").append("uniform vec2 textureSize;\n")
        append("uniform vec2 centerLeft;\n")
        append("uniform vec2 centerRight;\n")
        append("uniform float radiusLeft;\n")
        append("uniform float radiusRight; \n")
        append("uniform float scale;\n")
        append("uniform float roll;\n")
        append("uniform float eyeHeight;\n")
        append(FilterMethodHelper.cxrotm())
        append("\n")
        append(FilterMethodHelper.cxSDFEclipse())
        append("\n")
        append("void main() {\n")
        append("    vec2 textureCoordinate = ")
        append(BasicProgram.VARYING_TEXCOORD).append(0).append(" * textureSize;\n").append("    mat2 rm = cxrotm(roll);\n")
        append("    float sdfLeft = cxSDFEclipse(textureCoordinate, centerLeft, radiusLeft * 1.1, radiusLeft, roll);\n")
        append("    if (sdfLeft < 0.0) {\n")
        append("        vec2 offset = textureCoordinate - centerLeft;\n")
        append("        offset = rm * offset;\n")
        append("        vec2 percent = 1.0 - abs(sdfLeft) * vec2(scale, eyeHeight + scale);\n")
        append("        offset *= percent;\n")
        append("        offset = offset * rm;\n")
        append("        gl_FragColor = texture2D(")
        append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", (centerLeft + offset) / textureSize);\n")
        append("        return;\n")
        append("    }\n")
        append("    float sdfRight = cxSDFEclipse(textureCoordinate, centerRight, radiusRight * 1.1, radiusRight, roll);\n")
        append("    if (sdfRight < 0.0) {\n")
        append("        vec2 offset = textureCoordinate - centerRight;\n")
        append("        offset = rm * offset;\n")
        append("        vec2 percent = 1.0 - abs(sdfRight) * vec2(scale, eyeHeight + scale);\n")
        append("        offset *= percent;\n")
        append("        offset = offset * rm;\n")
        append("        gl_FragColor = texture2D(")
        append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", (centerRight + offset) / textureSize);\n")
        append("        return;\n")
        append("    }\n")
        append("    gl_FragColor = texture2D(").append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", ").append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
        append("}")
    }

    /**
     * glGetUniformLocation returns -1 for a name that is not an active uniform, and glUniform
     * calls on -1 are ignored, so a mismatched name fails silently.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        handleTextureSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_SIZE)
        handleCenterLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_LEFT)
        handleCenterRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_RIGHT)
        handleRadiusLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_LEFT)
        handleRadiuRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_RIGHT)
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE)
        handleRoll = GLES20.glGetUniformLocation(programHandle, UNIFORM_ROLL)
        handleEyeHeightScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_EYE_HEIGHT_SCALE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // textureSize is rebuilt from the program's width and height on every pass, so values
        // written to it directly are replaced.
        textureSize[0] = width.toFloat()
        textureSize[1] = height.toFloat()
        GLES20.glUniform2f(handleTextureSize, textureSize[0], textureSize[1])
        GLES20.glUniform2f(handleCenterLeft, centerLeft[0], centerLeft[1])
        GLES20.glUniform2f(handleCenterRight, centerRight[0], centerRight[1])
        GLES20.glUniform1f(handleRadiusLeft, radiusLeft)
        GLES20.glUniform1f(handleRadiuRight, radiusRight)
        GLES20.glUniform1f(handleScale, scale)
        GLES20.glUniform1f(handleRoll, roll)
        GLES20.glUniform1f(handleEyeHeightScale, eyeHeightScale)
    }
}
