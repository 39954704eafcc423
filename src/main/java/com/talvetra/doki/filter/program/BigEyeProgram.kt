/*
 * Enlarges two circular regions of the image, one around each eye, by pulling texture samples
 * toward the circle's center. The fragment shader is built once at construction and works in pixel
 * units. It scales the texcoord by textureSize, compares distances against the pixel radii, and
 * divides back before sampling. Callers set the center, radius and scale fields. passShaderValues
 * first fills textureSize from the base's width and height, then uploads all values on every draw
 * through locations resolved in initShaderHandles.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import app.util.CommonUtils

import com.talvetra.doki.filter.basic.BasicProgram

class BigEyeProgram : BasicProgram(1,1) {

    override fun getSubFrameShader(): String {
        return shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleTextureSize = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_TEXTURE_SIZE
        )
        handleCenterLeft = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_CENTER_LEFT
        )
        handleCenterRight = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_CENTER_RIGHT
        )
        handleRadiusLeft = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_RADIUS_LEFT
        )
        handleRadiuRight = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_RADIUS_RIGHT
        )
        handleScale = GLES20.glGetUniformLocation(programHandle,
            UNIFORM_SCALE
        )
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // textureSize is rewritten here from the current width and height, so any value set on it
        // from outside is replaced before upload.
        textureSize[0] = this.width.toFloat()
        textureSize[1] = this.height.toFloat()
        GLES20.glUniform2f(handleTextureSize, textureSize[0], textureSize[1])
        GLES20.glUniform2f(handleCenterLeft, centerLeft[0], centerLeft[1])
        GLES20.glUniform2f(handleCenterRight, centerRight[0], centerRight[1])
        GLES20.glUniform1f(handleRadiusLeft, radiusLeft)
        GLES20.glUniform1f(handleRadiuRight, radiusRight)
        GLES20.glUniform1f(handleScale, scale)
    }

    /**
     * Centers and radii are in pixels, since the shader compares them with the texcoord multiplied
     * by this size. A scale of 0 leaves the circles unchanged.
     */
    var textureSize = FloatArray(2)
    // 左眼中心点
    var centerLeft = FloatArray(2)
    // 右眼中心点
    var centerRight = FloatArray(2)
    // 左眼半径
    var radiusLeft: Float = 0.toFloat()
    // 右眼半径
    var radiusRight: Float = 0.toFloat()
    // 放大系数
    var scale: Float = 0.toFloat()

    val shader: String

    init {
        val builder = CommonUtils.newBuilderString("precision highp float;\n").append("uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 0, ";\n", "varying vec2 ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 0, ";\n", "uniform vec2 textureSize;\n")
        // A zero radius disables that eye: distance is never negative, so the less-than test fails
        // and the division by the radius is never reached.
        CommonUtils.appendStrings(builder,
            "uniform vec2 centerLeft;\n",
            "uniform vec2 centerRight;\n",
            "uniform float radiusLeft;\n",
            "uniform float radiusRight; \n")
        builder.append("uniform float scale;\n")
        builder.append("void main() {\n")
        builder.append("    vec2 textureCoordinate = ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, builder, 0, " * textureSize;\n",
                "    float distanceLeft = distance(centerLeft, textureCoordinate);\n")
        // Inside the left circle, the offset from the center is scaled by the square of 1 - ((r -
        // d) / r) * scale. With r 100, d 50 and scale 0.5, that is 0.75 squared, or 0.5625, so the
        // pixel samples 28.1 pixels from the center and the area looks magnified. At d equal to r
        // the factor is 1, so the circle's edge joins the untouched image.
        CommonUtils.appendStrings(builder,
                "    if (distanceLeft < radiusLeft) {\n",
                "        vec2 offset = textureCoordinate - centerLeft;\n",
                "        float percent = 1.0 - ((radiusLeft - distanceLeft) / radiusLeft) * scale;\n",
                "        percent = percent * percent;\n")
        builder.append("        offset *= percent;\n")
        builder.append("        gl_FragColor = texture2D(")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 0,
                ", (centerLeft + offset)/textureSize);\n", "        return;\n")
        // Reached only outside the left circle, because that branch returns; where the two circles
        // overlap, the left one wins.
        CommonUtils.appendStrings(builder,
                "    }\n",
                "    float distanceRight = distance(centerRight, textureCoordinate);\n",
                "    if (distanceRight < radiusRight) {\n",
                "        vec2 offset = textureCoordinate - centerRight;\n")
        CommonUtils.appendStrings(builder,
                "        float percent = 1.0 - ((radiusRight - distanceRight) / radiusRight) * scale;\n",
                "        percent = percent * percent;\n",
                "        offset *= percent;\n",
                "        gl_FragColor = texture2D(")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, builder, 0,
                ", (centerRight + offset)/textureSize);\n", "        return;\n")
        builder.append("    }\n")
        // Pixels outside both circles are sampled at their own texcoord.
        builder.append("    gl_FragColor = texture2D(")
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, builder, 0, ", ")
        shader = builder.append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n").append("}").toString()
    }

    companion object {
        /**
         * These names must match the uniform declarations in the shader string, or
         * glGetUniformLocation returns -1 and the uploads are ignored.
         */
        var UNIFORM_TEXTURE_SIZE: String = "textureSize"
            private set
        var UNIFORM_CENTER_LEFT: String = "centerLeft"
            private set
        var UNIFORM_CENTER_RIGHT: String = "centerRight"
            private set
        var UNIFORM_RADIUS_LEFT: String = "radiusLeft"
            private set
        var UNIFORM_RADIUS_RIGHT: String = "radiusRight"
            private set
        var UNIFORM_SCALE: String = "scale"
            private set

        init {
            UNIFORM_TEXTURE_SIZE = "textureSize"
            UNIFORM_CENTER_LEFT = "centerLeft"
            UNIFORM_CENTER_RIGHT = "centerRight"
            UNIFORM_RADIUS_LEFT = "radiusLeft"
            UNIFORM_RADIUS_RIGHT = "radiusRight"
            UNIFORM_SCALE = "scale"
        }
    }
    
    /**
     * Uniform locations filled by initShaderHandles; they stay 0 until it runs.
     */
    var handleTextureSize = 0
    
    var handleCenterLeft = 0
    
    var handleCenterRight = 0
    
    var handleRadiusLeft = 0
    
    var handleRadiuRight = 0
    
    var handleScale = 0
}
