/*
 * Brightens and sharpens the eye regions covered by a mask image. The path given to setUrl is
 * decoded on the next draw, reusing the existing texture when there is one. Each draw maps the
 * mask over both eye bounding boxes of the face data, and the shader blends a sharpened copy of
 * the frame in by intensity times mask alpha. isDrawable requires face data and a non-empty path,
 * and destroy frees the texture and drops the face data.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.media.entity.FaceParameter

class EyeSparkleProgram : BasicProgram(2, 2) {

    private val INTENSITY = "intensity"
    var mIntensity = 0f
    var maskPath = ""
    /**
     * setUrl sets this flag, and it is cleared only after a non-empty path has been decoded; while
     * set, passShaderDrawParams reloads the mask.
     */
    var changeSet = false
    private var mIntensityHandle = 0
    var imgTexture = 0

    var faceParameter: FaceParameter? = null

    fun setUrl(url: String) {
        maskPath = url;
        changeSet = true
    }

    override fun isDrawable(): Boolean {
        return faceParameter != null && !maskPath.isNullOrEmpty()
    }

    override fun destroy() {
        super.destroy()
        if (imgTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(imgTexture), 0)
            imgTexture = 0
        }
        faceParameter = null
    }

    override fun getSubFrameShader(): String {
        val sb = StringBuilder()
        sb.append("precision mediump float;\n")
        sb.append("uniform sampler2D ")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(";\n")
        sb.append("uniform sampler2D ")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(";\n")
        sb.append("varying vec2 ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
        sb.append("varying vec2 ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
        sb.append("uniform float intensity;\n")

        sb.append("void main() {\n")
        sb.append("    vec4 color = texture2D(")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", ").append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
        sb.append("    vec4 maskColor = texture2D(")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(", ").append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n")
        sb.append("    vec3 resultColor = color.rgb;\n")
        sb.append("    float p = 0.0;\n")
        sb.append("    float t = 0.0;\n")
        // Only masked pixels pay for the 25 samples. The 5x5 box average (0.04 is 1/25) is turned
        // into 3*color - 2*average and clamped, and max keeps only brightening. For example, color
        // 0.5 and average 0.4 give 0.7, and with intensity 0.5 and mask alpha 1.0 the result is
        // 0.6.
        sb.append("    if (maskColor.r > 0.0) {\n")
        sb.append("        vec2 step1 = vec2(0.00208, 0.0);\n")
        sb.append("        vec2 step2 = vec2(0.0, 0.00134);\n")
        sb.append("        vec3 sumColor = vec3(0.0, 0.0, 0.0);\n")
        sb.append("        for (t = -2.0; t < 2.5; t += 1.0) {\n")
        sb.append("            for (p = -2.0; p < 2.5; p += 1.0) {\n")
        sb.append("                sumColor += texture2D(").append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", ").append(BasicProgram.VARYING_TEXCOORD).append(0).append(" + t * step1 + p * step2).rgb;\n")
        sb.append("            }\n")
        sb.append("        }\n")
        sb.append("        sumColor = sumColor * 0.04;\n")
        sb.append("        sumColor = clamp(sumColor + (color.rgb - sumColor) * 3.0, 0.0, 1.0);\n")
        sb.append("        sumColor = max(color.rgb, sumColor);\n")
        sb.append("        resultColor = mix(color.rgb, sumColor, intensity * maskColor.a);\n")
        sb.append("    }\n")
        // Output alpha is always 1.0, whatever the frame's alpha.
        sb.append("    gl_FragColor = vec4(resultColor, 1.0);\n")
        sb.append("}\n")

        return sb.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    /**
     * These are the full mask texture corners, in the same corner order as the eye arrays built in
     * passShaderDrawParams, so each box corner pairs with the matching mask corner.
     */
    val sourceTextureCoordinate = floatArrayOf(
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f)

    override fun passShaderDrawParams() {
        // Reloads into the existing texture when there is one, so a path change does not allocate
        // a new texture. With an empty path, changeSet stays set.
        if (imgTexture == 0 || changeSet) {
            if (!maskPath.isNullOrEmpty()) {
                val frameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(frameInfo, maskPath)
                if (imgTexture != 0) {
                    TextureHelper.loadDataToTexture(imgTexture, frameInfo)
                } else {
                    imgTexture = TextureHelper.bitmapToTexture(frameInfo)
                }
                changeSet = false;
            }
        }

        // The !! relies on isDrawable having checked faceParameter. destroy sets it to null, so
        // drawing after destroy needs face data set again.
        faceParameter!!.apply {
            val eyeBoundBox = eyeBoundBox
            if (eyeBoundBox != null) {
                // Corners run left-bottom, left-top, right-bottom, right-top, matching
                // sourceTextureCoordinate, where bottom pairs with v=1 and top with v=0.
                val leftEyeCoorinate = floatArrayOf(
                        eyeBoundBox[0].left, eyeBoundBox[0].bottom,
                        eyeBoundBox[0].left, eyeBoundBox[0].top,
                        eyeBoundBox[0].right, eyeBoundBox[0].bottom,
                        eyeBoundBox[0].right, eyeBoundBox[0].top)

                val rightEyeCoorinate = floatArrayOf(
                        eyeBoundBox[1].left, eyeBoundBox[1].bottom,
                        eyeBoundBox[1].left, eyeBoundBox[1].top,
                        eyeBoundBox[1].right, eyeBoundBox[1].bottom,
                        eyeBoundBox[1].right, eyeBoundBox[1].top)
                // Registration happens only when eyeBoundBox is present; otherwise the arrays and
                // textures registered on an earlier draw stay as they were. Texture order matches
                // the shader samplers: the frame first, then the mask.
                clearTris()
                registerTriLocation(leftEyeCoorinate)
                registerTriLocation(rightEyeCoorinate)
                registerTriLocation(sourceTextureCoordinate)
                clearTextures()
                registerTextureLocation(texture_in)
                registerTextureLocation(imgTexture)
            }
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }
}
