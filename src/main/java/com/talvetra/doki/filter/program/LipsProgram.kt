/*
 * Lightens the lips of a 137-point face mesh toward white where a caller-supplied glow mask, a
 * mask image loaded from path_img and the frame's brightness all allow it. Nothing draws until
 * resume() is called, and pause() stops drawing again. The mask image is uploaded on the first
 * draw and freed in destroy().
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

/**
 * The mesh is the lips subset of the FACE_137 triangulation; the !! calls make construction throw
 * if that entity or its lips data is absent.
 */
class LipsProgram :
    BasicElementsProgram(FaceTriangulation.getTriangulation(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.lips!!, false), 3, 2),
    SingleFaceParameterInterface {

    var mFaceParameter: FaceParameter? = null
    /**
     * Texture id set by the caller; 0 blocks drawing, and destroy() does not delete it, so its
     * owner must.
     */
    var texture_glowMask: Int = 0
    private var texture_img: Int = 0
    var path_img: String? = null
    /**
     * Starts false, so the program draws nothing until resume().
     */
    private var isDrawLipHighLight = false

    override fun getSubFrameShader(): String {
        val builder = StringBuilder()
        builder.append("precision mediump float;\n")
        builder.append("uniform sampler2D inputImageTexture0;\n") // glowMask
        builder.append("uniform sampler2D inputImageTexture1;\n") // mask
        builder.append("uniform sampler2D inputImageTexture2;\n") // imgColor
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(0).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(1).append(";\n")
        builder.append("\n")

        builder.append("void main(){\n")
        builder.append("  vec4 glowMask = texture2D(inputImageTexture0, ").append(VARYING_TEXCOORD).append(0).append(");\n")
        builder.append("  vec4 mask = texture2D(inputImageTexture1, ").append(VARYING_TEXCOORD).append(1).append(");\n")
        builder.append("  vec4 lipColor = texture2D(inputImageTexture2, ").append(VARYING_TEXCOORD).append(0).append(");\n")
        // The mix weight is glowMask.r times mask.r times luminance scaled by 1.6 and clamped. For
        // example, a grey lipColor of 0.5 with both masks at 1.0 gives weight 0.8 and output 0.5 +
        // 0.8 * 0.5 = 0.9, while alpha is kept from the frame.
        builder.append("""  gl_FragColor = vec4(mix(lipColor.rgb, vec3(1.0), glowMask.r * mask.r * clamp(dot(lipColor.rgb,vec3(0.299, 0.587, 0.114)) * 1.6, 0.0, 1.0)), lipColor.a);""").append("\n")
        builder.append("}")
        return builder.toString()
    }

    override fun getSubVertexShader(): String {
        val builder = StringBuilder()
        builder.append("attribute vec4 ").append(ATTRIBUTE_POSITION).append(";\n")
        builder.append("attribute vec2 ").append(ATTRIBUTE_TEXCOORD).append(0).append(";\n")
        builder.append("attribute vec2 ").append(ATTRIBUTE_TEXCOORD).append(1).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(1).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(0).append(";\n")
        builder.append("void main() {\n")
        builder.append("  ").append(VARYING_TEXCOORD).append(0).append(" = ").append(ATTRIBUTE_TEXCOORD).append(0).append(";\n")
        builder.append("  ").append(VARYING_TEXCOORD).append(1).append(" = ").append(ATTRIBUTE_TEXCOORD).append(1).append(";\n")
        builder.append("   gl_Position = ").append(ATTRIBUTE_POSITION).append(";\n")
        builder.append("}\n")
        return builder.toString()
    }

    override fun isDrawable(): Boolean {
        return isDrawLipHighLight && texture_glowMask != 0 && path_img != null
    }

    override fun passShaderDrawParams() {
        // Loads only while texture_img is 0, so once the image is uploaded, later changes to
        // path_img do not replace it.
        if (texture_img == 0 && !path_img.isNullOrEmpty()) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, path_img)
            if (texture_img != 0) {
                TextureHelper.loadDataToTexture(texture_img, mmFrameInfo)
            } else
                texture_img = TextureHelper.bitmapToTexture(mmFrameInfo)
        }
        run {
            clearTris()
            // Precondition: setFaceParameter must have run before drawing, since isDrawable does
            // not check it and !! throws on null.
            val faceParameter = mFaceParameter!!

            // Registered as position, then texcoord0 (current landmarks, sampling the glow mask
            // and frame), then texcoord1 (template landmarks, sampling the mask image).
            registerTriLocation(faceParameter.pointVertexCoord137!!)
            registerTriLocation(faceParameter.pointLandMark137!!)

            registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
            clearTextures()
            // The order matches the samplers inputImageTexture0, 1 and 2.
            registerTextureLocation(texture_glowMask)
            registerTextureLocation(texture_img)
            registerTextureLocation(texture_in)
        }
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    override fun destroy() {
        super.destroy()
        // Frees only the texture this class created; resetting it to 0 makes a later draw decode
        // and upload path_img again.
        if (texture_img != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture_img), 0)
            texture_img = 0
        }

    }

    fun pause() {
        isDrawLipHighLight = false
    }
    fun resume() {
        isDrawLipHighLight = true
    }
}
