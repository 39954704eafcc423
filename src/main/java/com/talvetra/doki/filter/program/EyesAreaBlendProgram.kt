/*
 * Blends an eye-area image onto the camera frame over the 137-point face triangulation, using a
 * selectable blend mode that is then mixed back toward the frame by an intensity. Setters only
 * store state: the face parameter, two image paths with change flags, the mode and the intensity.
 * isDrawable gates drawing until a face and both paths are set. On each draw, passShaderDrawParams
 * decodes or refreshes the textures and then registers coordinates and textures, and
 * passShaderValues uploads the two uniforms that initShaderHandles looked up. destroy frees both
 * GL textures.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

/**
 * 融合眼影
 *
 */
class EyesAreaBlendProgram : BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, 3, 2), SingleFaceParameterInterface, IntensityInterface {

    /**
     * These names must match the shader's uniform declarations; otherwise glGetUniformLocation
     * returns -1, and GL silently ignores uploads to -1.
     */
    private val INTENSITY = "intensity"
    private val TYPE = "type"

    /**
     * Mode names accepted by setMode, compared case-sensitively.
     */
    private val OVERLAY = "Overlay"
    private val MULTIPLY = "Multiply"
    private val SOFTLIGHT = "SoftLight"
    private val NORMAL = "Normal"

    private val LIGHTNESSLOOKUP = "LightnessLookup"
    private var mFaceParameter: FaceParameter? = null

    /**
     * A non-empty path with its change flag set makes the next initTexture decode the image again.
     */
    private var mEyesAreaPath:String = ""
    /**
     * 0 means no texture exists yet, since GL never hands out 0 as a texture name.
     */
    private var mEyesAreaBlendTexture: Int = 0
    private var changeEyesAreaPath = false

    private var mLookupPath:String = ""
    private var mLookupTexture: Int = 0
    private var changeLookupPath = false

    private var mIntensity = 0f
    /**
     * 0 makes the shader output the base frame unchanged, and 1 to 5 select a blend branch.
     */
    private var mMode: Int = 0

    // 变量句柄
    private var mIntensityHandle: Int = 0
    private var mTypeHandle: Int = 0

    override fun destroy() {
        super.destroy()

        // Resetting the id to 0 lets a later initTexture allocate a fresh texture instead of
        // writing into a deleted one.
        if (mEyesAreaBlendTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mEyesAreaBlendTexture), 0)
            mEyesAreaBlendTexture = 0
        }

        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }

        mFaceParameter = null
    }

    override fun getSubFrameShader(): String {
        // Sampler 0 is the frame, 1 the eye-area image and 2 the lookup table. In mode 5 each
        // channel indexes texel centres of a 256-wide table: overlay red 1.0 gives
        // x=(255+0.5)/256≈0.998 and base red 0.0 gives y=0.5/256≈0.002. The result keeps the
        // overlay's alpha before normalBlend. The final mix gives the base at intensity 0, the
        // full blend at 1 and halfway at 0.5. An unknown type returns the base and ignores
        // intensity.
        var shader = "precision highp float;\n" +
                "uniform sampler2D " + BasicProgram.UNIFORM_TEXTUREBASE + 0 + ";\n" +
                "uniform sampler2D " + BasicProgram.UNIFORM_TEXTUREBASE + 1 + ";\n" +
                "uniform sampler2D " + BasicProgram.UNIFORM_TEXTUREBASE + 2 + ";\n" +
                "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";\n" +
                "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";\n" +
                "uniform float intensity;\n" +
                "uniform int type;\n" +
                "\n" +
                FilterMethodHelper.unpremultiply() +
                "\n" +
                FilterMethodHelper.premultiply() +
                "\n" +
                FilterMethodHelper.normalBlend() +
                "\n" +
                FilterMethodHelper.blendBaseAlpha() +
                "\n" +
                FilterMethodHelper.overlayBlendSingleChannel() +
                "\n" +
                FilterMethodHelper.overlayBlend() +
                "\n" +
                FilterMethodHelper.multiplyBlend() +
                "\n" +
                FilterMethodHelper.softLightBlendSingleChannelD() +
                "\n" +
                FilterMethodHelper.softLightBlendSingleChannel() +
                "\n" +
                FilterMethodHelper.softLightBlend() +
                "void main() {\n" +
                "    vec4 uCb = texture2D(" + BasicProgram.UNIFORM_TEXTUREBASE + 0 + ", " + BasicProgram.VARYING_TEXCOORD + 0 + ");\n" +
                "    vec4 uCf = texture2D(" + BasicProgram.UNIFORM_TEXTUREBASE + 1 + ", " + BasicProgram.VARYING_TEXCOORD + 1 + ");\n" +
                "    vec4 blendedColor;\n" +
                "    if (type == 1) {\n" +
                "        blendedColor = overlayBlend(uCb, uCf);\n" +
                "    } else if (type == 2) {\n" +
                "        blendedColor = multiplyBlend(uCb, uCf);\n" +
                "    } else if (type == 3) {\n" +
                "        blendedColor = softLightBlend(uCb, uCf);\n" +
                "    } else if (type == 4) {\n" +
                "        blendedColor = normalBlend(uCb, uCf);\n" +
                "    } else if (type == 5) {\n" +
                "        vec4 c;\n" +
                "        c.r = texture2D(" + BasicProgram.UNIFORM_TEXTUREBASE + 2 + ", vec2((uCf.r * 255.0 + 0.5) / 256.0, (uCb.r * 255.0 + 0.5) / 256.0)).r;\n" +
                "        c.g = texture2D(" + BasicProgram.UNIFORM_TEXTUREBASE + 2 + ", vec2((uCf.g * 255.0 + 0.5) / 256.0, (uCb.g * 255.0 + 0.5) / 256.0)).g;\n" +
                "        c.b = texture2D(" + BasicProgram.UNIFORM_TEXTUREBASE + 2 + ", vec2((uCf.b * 255.0 + 0.5) / 256.0, (uCb.b * 255.0 + 0.5) / 256.0)).b;\n" +
                "        c.a = uCf.a;\n" +
                "        blendedColor = normalBlend(uCb, c);\n" +
                "    } else {\n" +
                "        gl_FragColor = uCb;\n" +
                "        return;\n" +
                "    }\n" +
                "    gl_FragColor = mix(uCb, blendedColor, intensity);\n" +
                "}\n"
        return shader
    }

    /**
     * Needs a linked programHandle; super runs first so the inherited handles are set too.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, TYPE)

    }

    /**
     * Both paths are required even in modes that never sample the lookup texture, so Overlay with
     * no lookup path draws nothing.
     */
    override fun isDrawable(): Boolean {
        return mFaceParameter != null && !TextUtils.isEmpty(mEyesAreaPath) && !TextUtils.isEmpty(mLookupPath)
    }

    /**
     * Each texture is decoded only when it is missing or its path changed. An existing id is
     * reused by loading the new pixels into it, so a path change never leaks a texture.
     */
    private fun initTexture() {

        if (!TextUtils.isEmpty(mEyesAreaPath)) {
            // For example, the first draw with a path creates the texture. A later setAreaPath
            // sets the flag, and the next draw re-uploads into the same id.
            if (mEyesAreaBlendTexture == 0 || changeEyesAreaPath) {
                val frameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(frameInfo, mEyesAreaPath)
                if (mEyesAreaBlendTexture != 0) {
                    //重用之前的贴纸贴图id
                    TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, frameInfo)
                } else {
                    mEyesAreaBlendTexture = TextureHelper.bitmapToTexture(frameInfo)
                }
                // Cleared only after the upload, so a new path is never skipped.
                changeEyesAreaPath = false
            }
        }

        if (!TextUtils.isEmpty(mLookupPath)) {
            if (mLookupTexture == 0 || changeLookupPath) {
                val frameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(frameInfo, mLookupPath)
                if (mLookupTexture != 0) {
                    //重用之前的贴纸贴图id
                    TextureHelper.loadDataToTexture(mLookupTexture, frameInfo)
                } else {
                    mLookupTexture = TextureHelper.bitmapToTexture(frameInfo)
                }
                changeLookupPath = false
            }
        }
    }

    /**
     * Runs on every draw. Textures are prepared first so their ids are non-zero before
     * registration, and both lists are cleared so entries from the previous frame don't
     * accumulate.
     */
    override fun passShaderDrawParams() {
        initTexture()
        clearTris()
        // Throws if no face parameter has been set, which isDrawable checks. The order is:
        // current-face vertex coordinates, current-face landmarks, then the fixed template
        // landmarks.
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
        clearTextures()
        // This registration order matches the shader's sampler indices 0, 1 and 2.
        registerTextureLocation(texture_in)
        registerTextureLocation(mEyesAreaBlendTexture)
        registerTextureLocation(mLookupTexture);
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // glUniform calls write to the program currently in use.
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        GLES20.glUniform1i(mTypeHandle, mMode)
    }

    /**
     * Sets the flag even when the path is unchanged, which forces a re-decode.
     */
    fun setAreaPath(eyeAreaPath: String) {
        mEyesAreaPath = eyeAreaPath
        changeEyesAreaPath = true
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }

    fun setLookupPath(lookupPath: String) {
        mLookupPath = lookupPath
        changeLookupPath = true
    }

    /**
     * Any unmatched string maps to 0, so the shader passes the frame through unchanged.
     */
    fun setMode(mode: String) {
        if (TextUtils.equals(OVERLAY, mode)) {
            this.mMode = 1
        } else if (TextUtils.equals(MULTIPLY, mode)) {
            this.mMode = 2
        } else if (TextUtils.equals(SOFTLIGHT, mode)) {
            this.mMode = 3
        } else if (TextUtils.equals(NORMAL, mode)) {
            this.mMode = 4
        } else if (TextUtils.equals(LIGHTNESSLOOKUP, mode)) {
            this.mMode = 5
        } else {
            this.mMode = 0
        }
    }
}
