/*
 * Tints a face region toward a chosen colour using a lookup table, weighted by a blush mask.
 * Callers set the face data, the two image paths, the RGBA colour and the intensity, and
 * isDrawable holds off drawing until the face data and both paths exist. Each draw builds any
 * missing textures, registers the face coordinate arrays and the three textures, and then uploads
 * colour and intensity through the handles found in initShaderHandles.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

class DefaultFaceBlushProgram : BasicProgram(3, 2), SingleFaceParameterInterface,
        IntensityInterface {
    companion object {
        val UNIFORM_COLOR = "color"
        val UNIFORM_INTENSITY = "intensity"
    }

    var mFaceParameter: FaceParameter? = null
    var mFaceBlushTexture = 0
    var mFaceBlushPath: String? = null
    var mLookupPath: String? = null
    var mLookupTexture = 0
    /**
     * RGBA in the 0..1 range the shader reads. Alpha scales the blend weight, so the default
     * all-zero array gives a factor of 0 and leaves the frame unchanged.
     */
    var color = FloatArray(4)
    var intensity = 0F
    var handleColor = 0
    var handleIntensity = 0

    /**
     * Builds each texture only while its id is 0, so a path changed after upload takes effect only
     * once destroy has reset the id.
     */
    private fun initTexture() {
        if (!TextUtils.isEmpty(mLookupPath) && mLookupTexture == 0) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mLookupPath)
            mLookupTexture = TextureHelper.bitmapToTexture(frameInfo)
        }

        if (!TextUtils.isEmpty(mFaceBlushPath) && mFaceBlushTexture == 0) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mFaceBlushPath)
            mFaceBlushTexture = TextureHelper.bitmapToTexture(frameInfo)
        }
    }

    override fun destroy() {
        super.destroy()
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
        if (mFaceBlushTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mFaceBlushTexture), 0)
            mFaceBlushTexture = 0
        }
    }

    override fun getSubFrameShader(): String {
        val sb = StringBuilder()
        sb.append("precision highp float;\n")
        sb.append("uniform sampler2D ")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(";\n")
        sb.append("uniform sampler2D ")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(";\n")
        sb.append("uniform sampler2D ")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(";\n")
        sb.append("uniform vec4 color;\n")
        sb.append("uniform float intensity;\n")

        sb.append("varying vec2 ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
        sb.append("varying vec2 ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")

        sb.append("void main(){\n")
        sb.append("\tvec4 backgroundColor = texture2D(inputImageTexture0, ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
        sb.append("\tvec4 materialColor = texture2D(inputImageTexture1, ")
        sb.append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n")
        sb.append("    vec4 srcColor = backgroundColor;\n")
        // The blush mask's red channel, the colour alpha and intensity multiply into the blend
        // weight. For example, mask 0.8, alpha 0.5 and intensity 1.0 give a factor of 0.4, so the
        // output moves 40% of the way toward the lookup result.
        sb.append("    float factor = materialColor.r * color.a * intensity;\n")
        sb.append("    vec4 lutColor;\n")
        // Each channel reads the lookup table at x from the target colour and y from the source
        // value, each mapped to a texel centre by (v*255+0.5)/256. For example, v=1.0 maps to
        // 255.5/256, the centre of the last of 256 texels.
        sb.append("    lutColor.r = texture2D(")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(", vec2((color.r * 255.0 + 0.5)/256.0, (srcColor.r * 255.0 + 0.5)/256.0)).r;\n")
        sb.append("    lutColor.g = texture2D(")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(", vec2((color.g * 255.0 + 0.5)/256.0, (srcColor.g * 255.0 + 0.5)/256.0)).g;\n")
        sb.append("    lutColor.b = texture2D(")
        sb.append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(", vec2((color.b * 255.0 + 0.5)/256.0, (srcColor.b * 255.0 + 0.5)/256.0)).b;\n")
        sb.append("    lutColor.a = srcColor.a;\n")
        sb.append("    gl_FragColor = vec4(mix(srcColor.rgb,lutColor.rgb,factor), srcColor.a);\n")
        sb.append("}")
        return sb.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // A name absent from the compiled shader yields location -1, and OpenGL ES ignores
        // glUniform calls made on -1.
        handleColor = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLOR)
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null && !TextUtils.isEmpty(mLookupPath) && !TextUtils.isEmpty(
                mFaceBlushPath
        )
    }

    /**
     * The !! relies on isDrawable having confirmed mFaceParameter, and a null faceArray137 or one
     * with fewer than three entries throws here. Texture order matches the sampler names: 0 is the
     * incoming frame, 1 the blush mask and 2 the lookup table.
     */
    override fun passShaderDrawParams() {
        initTexture()
        clearTris()
        registerTriLocation(mFaceParameter!!.faceArray137!![0])
        registerTriLocation(mFaceParameter!!.faceArray137!![1])
        registerTriLocation(mFaceParameter!!.faceArray137!![2])
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mFaceBlushTexture)
        registerTextureLocation(mLookupTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleIntensity, intensity)
        GLES20.glUniform4f(handleColor, color[0], color[1], color[2], color[3])
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun setIntensityValue(intensity: Float) {
        this.intensity = intensity
    }
}
