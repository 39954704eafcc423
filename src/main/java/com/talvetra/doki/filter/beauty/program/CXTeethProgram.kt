/*
 * Whitens teeth by drawing the face mesh over the camera frame and blending a colour-lookup result
 * into it wherever a teeth mask allows. On each draw, passShaderDrawParams registers three
 * per-vertex arrays and three textures, and passShaderValues sets the strength, LUT size and LUT
 * image size. The mask and LUT images become textures lazily on the first draw and stay until
 * destroy. setResourcePath must come before drawing, since isDrawable stays false until it does.
 * setFaceParameter must supply a face, or nothing is registered.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

class CXTeethProgram : BasicElementsProgram(
    FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,
    3, 2
), SingleFaceParameterInterface {

    /**
     * Uniform names looked up in initShaderHandles; each must match a uniform declared in
     * getSubFrameShader.
     */
    val INTENSITY = "intensity"
    val LUTDIMENSION = "LUTDimension"
    val WIDTH = "width"
    val HEIGHT = "height"

    private var mIntensityHandle = 0
    private var mLUTDimensionHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0

    // [0] is the LUT image, [1] the teeth mask
    private var mPaths: List<String>? = null

    private var mMaskTexture = 0
    private var mLutTexture = 0
    /**
     * These hold the size of the LUT image, not of the frame, and are sent as the shader's width
     * and height for the lookup.
     */
    private var mDrawWidth = 0
    private var mDrawHeight = 0

    fun setResourcePath(lutPath: String, maskPath: String) {
        mPaths = mutableListOf(lutPath, maskPath)
    }

    private var mFaceParameter: FaceParameter? = null
    private var mTeethWhiten = 0f

    /**
     * The frame sampled at coord 0 goes through colorLookup2DSquareLUT and is then mixed back by
     * the mask's red channel. mask.r 0 keeps the original and 1 takes the LUT colour; 0.25 gives
     * 75% original plus 25% looked-up colour.
     */
    override fun getSubFrameShader(): String {
        val shader = buildString {
            append("precision highp float;\n")
            append("uniform sampler2D ")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(";\n").append("uniform sampler2D ")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(";\n").append("uniform sampler2D ")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(";\n").append("varying vec2 ")
            append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n").append("varying vec2 ")
            append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n").append("uniform float intensity;\n")
            append("uniform float width;\n")
            append("uniform float height;\n")
            append("uniform int LUTDimension;\n")
            append("\n")
            append(FilterMethodHelper.colorLookup2DSquareLUT())
            append("\n")
            append("void main() {\n")
            append("    vec4 color = texture2D(")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(", ")
            append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
            append("    vec4 inputColor = colorLookup2DSquareLUT(color, LUTDimension, intensity, ")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(2).append(", width, height);\n").append("    vec4 mask = texture2D(")
            append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(", ")
            append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n").append("    gl_FragColor = mix(color, inputColor, mask.r);\n")
            append("}")
        }
        return shader
    }

    /**
     * Both texture coordinates pass through unchanged and the position is used as is, so the
     * registered vertex coordinates must already be in clip space.
     */
    override fun getSubVertexShader(): String {
        val shader = StringBuilder("attribute vec4 ").apply {
            append(BasicProgram.ATTRIBUTE_POSITION)
            append(";\n")
            append("attribute vec2 ")
            append(BasicProgram.ATTRIBUTE_TEXCOORD)
            append(0)
            append(";\n")
            append("attribute vec2 ")
            append(BasicProgram.ATTRIBUTE_TEXCOORD)
            append(1)
            append(";\n")
            append("varying vec2 ")
            append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n").append("varying vec2 ")
            append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n").append("void main() {\n")
            append("    ")
                .append(BasicProgram.VARYING_TEXCOORD).append(0)
                .append(" = ")
                .append(BasicProgram.ATTRIBUTE_TEXCOORD).append(0)
                .append(";\n")
            append("    ")
                .append(BasicProgram.VARYING_TEXCOORD).append(1)
                .append(" = ")
                .append(BasicProgram.ATTRIBUTE_TEXCOORD).append(1)
                .append(";\n")
            append("    gl_Position = position;\n")
            append("}\n")
        }.toString()
        return shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
    }

    /**
     * Drawable only once setResourcePath has supplied the LUT and mask paths.
     */
    override fun isDrawable() = !mPaths.isNullOrEmpty()

    override fun passShaderDrawParams() {
        // With no face, nothing is cleared or re-registered, so the arrays and textures from the
        // previous call stay as they were.
        if (null == mFaceParameter) {
            return
        }
        initTexture()
        // The arrays are registered in the attribute order of getSubVertexShader (position,
        // texcoord 0, texcoord 1). They are the mesh positions, the landmarks that sample the
        // frame, and fixed teeth landmarks that sample the mask image.
        clearTris()
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137_FOR_TEETH)!!.landmarks!!)
        // This order matches the shader's sampler indices: 0 is the input frame, 1 the teeth mask
        // and 2 the LUT.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mMaskTexture)
        registerTextureLocation(mLutTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mTeethWhiten)
        // 16 is the fixed LUTDimension handed to colorLookup2DSquareLUT, together with the LUT
        // image size from initTexture.
        GLES20.glUniform1i(mLUTDimensionHandle, 16)
        GLES20.glUniform1f(mWidthHandle, mDrawWidth.toFloat())
        GLES20.glUniform1f(mHeightHandle, mDrawHeight.toFloat())
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * Stored here and sent as the shader's intensity on every passShaderValues call.
     */
    fun setTeethWhiten(whiten: Float) {
        mTeethWhiten = whiten
    }


    /**
     * Each texture is decoded only while its handle is 0, so calling setResourcePath again has no
     * effect until destroy resets the handles. Path index 1 is the mask and index 0 the LUT, whose
     * size becomes mDrawWidth and mDrawHeight.
     */
    private fun initTexture() {
        if (mMaskTexture == 0) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mPaths!![1])
            mMaskTexture = TextureHelper.bitmapToTexture(info)
        }

        if (mLutTexture == 0) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mPaths!![0])
            mLutTexture = TextureHelper.bitmapToTexture(info)
            mDrawWidth = info.width
            mDrawHeight = info.height
        }
    }

    /**
     * Deletes both image textures and zeroes the handles, so a later draw decodes them again
     * through initTexture.
     */
    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
        if (mLutTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLutTexture), 0)
            mLutTexture = 0
        }
    }
}
