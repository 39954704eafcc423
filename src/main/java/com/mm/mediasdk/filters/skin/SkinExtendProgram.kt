/*
 * Builds and drives a GLES fragment shader that first smooths skin and then sharpens it. The
 * shader blends the original texture toward a mean texture by a weight derived from a variance
 * texture, and it scales that weight by one of four frequency bands. It then applies a 3x3
 * high-pass sharpen built on the green channel. initShaderHandles looks up the uniform locations
 * after linking, and passShaderValues writes the current fields plus fixed band constants on each
 * draw. With mUseMask set, a mask texture read at a second coordinate modulates the strength.
 */
package com.mm.mediasdk.filters.skin

import android.opengl.GLES20

class SkinExtendProgram(shortArray: ShortArray,
                        val mUseMask: Boolean = false,
                        numTextures: Int, numCoords: Int) : BasicElementsProgram(shortArray, numTextures, numCoords) {
    /**
     * Uniform locations are filled by initShaderHandles, and each one is -1 if the linked program
     * has no active uniform of that name.
     */
    var handlerBlurAlpha: Int = 0

    var handlerWidthOffset: Int = 0

    var handlerHeightOffset: Int = 0
    var handlerSharpen: Int = 0

    var handlerRangeValue: Int = 0
    var handlerRangeBlur: Int = 0


    /**
     * The sharpen step samples neighbours one widthOffset and one heightOffset away, so these
     * values act as one texel in texture coordinates.
     */
    var widthOffset: Float = 0.toFloat()
    var heightOffset: Float = 0.toFloat()

    /**
     * Without a mask, only blurAlpha[0] sets the strength; with a mask, the strength is the dot
     * product of all three entries with the mask's rgb.
     */
    var blurAlpha = FloatArray(3)
    /**
     * This is the weight of the sharpened colour in the final mix; 0.05 keeps 95% of the smoothed
     * colour.
     */
    var sharpen = 0.05f



    fun getSkinExtendShader(useMask: Boolean): String {
        val sb = StringBuilder()
        sb.append("precision highp float;\n")
        sb.append("varying highp vec2 textureCoordinate0; \n")
        sb.append(parameter(useMask))
        sb.append("uniform sampler2D inputImageTexture0; //原图\n")
        sb.append("uniform sampler2D inputImageTexture1;  \n")
        sb.append("uniform sampler2D inputImageTexture2;  \n")

        sb.append("uniform lowp vec3 blurAlpha; //0.59   1.0\n")
        sb.append("uniform highp float widthOffset; //0.0018519 即 1/w\n")
        sb.append("uniform highp float heightOffset; //0.0010417 即1/h\n")
        sb.append("uniform highp float sharpen;//0.05\n\n")

        sb.append("uniform  vec4 frequencyRangeValue; \n")
        sb.append("uniform  vec4 frequencyRangeBlur;\n\n")

        sb.append("void main() \n")
        sb.append("{ \n")
        sb.append("\tlowp vec4 iColor = texture2D(inputImageTexture0, textureCoordinate0); \n")
        sb.append("\tlowp vec4 meanColor = texture2D(inputImageTexture1, textureCoordinate0); \n")
        sb.append("\tlowp vec4 varColor = texture2D(inputImageTexture2, textureCoordinate0); \n")
        sb.append("\tlowp float theta = 0.1; \n")
        // p ramps the weight by red brightness: with iColor.r at 0.5 and meanColor.r at 0.5, min
        // gives 0.4, and (0.4 - 0.2) * 4 = 0.8.
        sb.append("\tmediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0); \n")
        sb.append("\tmediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0; \n")
        sb.append("\tmediump float kMin; \n")
        sb.append("\tlowp vec3 resultColor; \n")
        sb.append("\tlowp float intensity = blurAlpha.r; \n")
        sb.append(getMaskShader(useMask))
        // Low variance gives a high weight: meanVar 0.1 with theta 0.1 yields 0.5 * p * intensity,
        // so flat areas are smoothed more than textured ones.
        sb.append("\tkMin = (1.0 - meanVar / (meanVar + theta)) * p * intensity; \n\n")
        sb.append("    ////////////////////////////////////////////////////////\n")
        sb.append("    //分频\n")
        // Bands are tested from the top using the constants set in passShaderValues. A kMin of
        // 0.85 exceeds 0.8 and is multiplied by 1.0, so it stays 0.85. A kMin of 0.6 exceeds 0.5
        // and becomes 0.54, 0.3 exceeds 0.1 and becomes 0.15, and 0.05 falls to the last branch
        // and becomes 0.004.
        sb.append("\tif(kMin > 1.0 - frequencyRangeValue.x)\n")
        sb.append("\t{\n")
        sb.append("\t\tkMin = kMin * frequencyRangeBlur.x ; //低频\n")
        sb.append("\t}\n")
        sb.append("\telse if(kMin > 1.0 - frequencyRangeValue.y)\n")
        sb.append("\t{\n")
        sb.append("\t\tkMin = kMin * frequencyRangeBlur.y; //低中频\n")
        sb.append("\t}\n")
        sb.append("\telse if(kMin > 1.0 - frequencyRangeValue.z)\n")
        sb.append("\t{\n")
        sb.append("\t\tkMin = kMin * frequencyRangeBlur.z; //中频\n")
        sb.append("\t}\n")
        sb.append("\telse\n")
        sb.append("\t{\n")
        sb.append("\t\tkMin = kMin * frequencyRangeBlur.w; //高频\t\t\n")
        sb.append("\t}\t\n\n")

        sb.append("\t////////////////////////////////////////////////////////\n\n")
        sb.append("\tresultColor = mix(iColor.rgb, meanColor.rgb, kMin); \n")
        sb.append("\t \n")
        // The weights 0.25, four times 0.125 and four times 0.0625 sum to 1, so sum is a 3x3
        // weighted blur of the green channel.
        sb.append("\thighp float sum = 0.25*iColor.g;\n")
        sb.append("\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,0.0)).g;\n")
        sb.append("\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,0.0)).g;\n")
        sb.append("\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(0.0,-heightOffset)).g;\n")
        sb.append("\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate0+vec2(0.0,heightOffset)).g;\n")
        sb.append("\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,heightOffset)).g;\n")
        sb.append("\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,-heightOffset)).g;\n")
        sb.append("\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(-widthOffset,heightOffset)).g;\n")
        sb.append("\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate0+vec2(widthOffset,-heightOffset)).g;\n\n\n")
        // hPass centres the high-pass detail at 0.5. Both mix branches compute resultColor +
        // 2*hPass - 1, clamped at 0 when flag is 0 and at 1 when flag is 1.
        sb.append("\tfloat hPass = iColor.g-sum+0.5;\n")
        sb.append("\tfloat flag = step(0.5, hPass);\n")
        sb.append("    highp vec3 color = mix(max(vec3(0.0), (2.0*hPass + resultColor - 1.0)), min(vec3(1.0), (resultColor + 2.0*hPass - 1.0)), flag);\n")
        sb.append("    color = mix(resultColor.rgb, color.rgb, sharpen);\n\n")
        sb.append("    gl_FragColor = vec4(color, 1.0);\n")

        sb.append("    gl_FragColor = vec4(color, 1.0);\n")
        sb.append("}")
        return sb.toString()

    }

    override fun getSubFrameShader(): String {
        return getSkinExtendShader(mUseMask)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handlerBlurAlpha = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLUR_ALPHA)
        handlerWidthOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_WIDTH_OFFSET)
        handlerHeightOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_HEIGHT_OFFSET)
        handlerSharpen = GLES20.glGetUniformLocation(programHandle, UNIFORM_SHARPEN)
        handlerRangeValue = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_VALUE)
        handlerRangeBlur = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_BLUR)
    }

    /**
     * The band thresholds and multipliers are fixed here rather than held in fields, so changing
     * them means editing these two calls.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform3f(handlerBlurAlpha, blurAlpha[0], blurAlpha[1], blurAlpha[2])
        GLES20.glUniform1f(handlerWidthOffset, widthOffset)
        GLES20.glUniform1f(handlerHeightOffset, heightOffset)
        GLES20.glUniform1f(handlerSharpen, sharpen)
        GLES20.glUniform4f(handlerRangeValue, 0.2f, 0.5f, 0.9f, 0.9f)
        GLES20.glUniform4f(handlerRangeBlur, 1.0f, 0.9f, 0.5f, 0.08f)
    }

    /**
     * The mask branch overwrites intensity, so it must be emitted after the declaration from
     * blurAlpha.r and before kMin uses it.
     */
    private fun getMaskShader(userMask: Boolean): String {
        return if (userMask) {
            "\tlowp vec4 mask = texture2D(inputImageTexture3, textureCoordinate1); \n\tintensity = dot(blurAlpha, vec3(mask.rgb)); \n"
        } else {
            ""
        }
    }

    /**
     * Declares the second coordinate and the mask sampler that getMaskShader reads, so both
     * helpers must receive the same flag.
     */
    private fun parameter(userMask: Boolean): String {
        return if (userMask) {
            "varying vec2 textureCoordinate1; \nuniform sampler2D inputImageTexture3; // mask\n"
        } else {
            ""
        }
    }

    companion object {
        val UNIFORM_SHARPEN = "sharpen"
        val UNIFORM_WIDTH_OFFSET = "widthOffset"
        val UNIFORM_HEIGHT_OFFSET = "heightOffset"
        val UNIFORM_BLUR_ALPHA = "blurAlpha"

        val UNIFORM_FREQUENCY_RANGE_VALUE = "frequencyRangeValue"
        val UNIFORM_FREQUENCY_RANGE_BLUR = "frequencyRangeBlur"
    }

}
