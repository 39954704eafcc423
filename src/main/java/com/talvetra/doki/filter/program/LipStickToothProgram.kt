/*
 * Draws over the full 137-point face triangulation and puts the unprocessed frame back wherever a
 * mask texture's red channel is high, keeping the processed frame elsewhere. Drawing happens only
 * when both paths and a face are set and a landmark distance test passes. setPath and
 * setFaceParameter supply the inputs. For each draw, passShaderDrawParams loads textures and
 * registers the teeth source landmarks and the texture ids, and destroy frees the textures.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.utils.MathUtil

class LipStickToothProgram : BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!
,3,2),SingleFaceParameterInterface{

    private var mFaceParameter : FaceParameter? = null

    private var mMaskPath:String? = null

    private var mMaskTexture = 0

    private var mLipStickPath:String? = null

    private var mLipStickTexture = 0



    /**
     * Besides the inputs, the vertical distance must exceed both the horizontal distance divided
     * by 5.2 and a fixed 10. A horizontal distance of 104 needs a vertical one above 20, while a
     * horizontal 26 still needs above 10.
     */
    override fun isDrawable(): Boolean {
        if (mFaceParameter==null||mMaskPath==null||mMaskPath?.length==0||mLipStickPath==null||mLipStickPath?.length==0){
            return false
        }
        val landmarks = mFaceParameter!!.landMark137!!
        // Each PointF takes its x and y from two separate entries of the same flat landmark array.
        val point1 = PointF(landmarks[42], landmarks[179])
        val point2 = PointF(landmarks[29], landmarks[166])
        val point3 = PointF(landmarks[60], landmarks[197])
        val point4 = PointF(landmarks[52], landmarks[189])
        val hDistance = MathUtil.distance(point1, point2)
        val vDistance = MathUtil.distance(point3, point4)
        if (vDistance > hDistance / 5.2 && vDistance > 10) {
            return true
        }
        return false
    }

    fun setPath(maskPath:String,lipStickPath:String){
        mMaskPath = maskPath
        mLipStickPath = lipStickPath
    }




    /**
     * The output is texture_in where mask red is 0 and texture_origin where it is 1, blended
     * linearly in between. The mask uses texcoord1 and both images use texcoord0.
     */
    override fun getSubFrameShader(): String {
        var sb = buildString {
            append("precision highp float;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}0;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}1;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}2;\n")
            append("varying vec2 ${BasicProgram.VARYING_TEXCOORD}0;\n")
            append("varying vec2 ${BasicProgram.VARYING_TEXCOORD}1;\n")
            append("void main() {\n")
            append("    vec4 color = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}0, ")
            append("${BasicProgram.VARYING_TEXCOORD}0);\n")
            append("    vec4 mask = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}1, ")
            append("${BasicProgram.VARYING_TEXCOORD}1);\n")
            append("    vec4 inputColor = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}2, ")
            append("${BasicProgram.VARYING_TEXCOORD}0);\n")
            append("    gl_FragColor = mix(inputColor, color, mask.r);\n")
            append("}")
        }
        return sb.toString()
    }

    override fun passShaderValues() {
        super.passShaderValues()
    }

    /**
     * Each texture is decoded only while its id is 0, so a path passed to setPath after the first
     * load is picked up only once destroy has reset the id.
     */
    private fun initTexture(){
        if (!TextUtils.isEmpty(mMaskPath) &&(mMaskTexture == 0)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,mMaskPath)
            if (mMaskTexture!=0){
                TextureHelper.loadDataToTexture(mMaskTexture,frameInfo)
            }else{
                mMaskTexture = TextureHelper.bitmapToTexture(frameInfo)
            }
        }

        if (!TextUtils.isEmpty(mLipStickPath)&&(mLipStickTexture == 0)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,mLipStickPath)
            if (mLipStickTexture!=0){
                TextureHelper.loadDataToTexture(mLipStickTexture,frameInfo)
            }else{
                mLipStickTexture = TextureHelper.bitmapToTexture(frameInfo)
            }
        }

    }


    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * Ids are reset to 0 so the next initTexture decodes the images again.
     */
    override fun destroy() {
        super.destroy()
        if (mMaskTexture!=0){
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
       }
        if (mLipStickTexture!=0){
            GLES20.glDeleteTextures(1, intArrayOf(mLipStickTexture), 0)
            mLipStickTexture = 0
        }

    }

    /**
     * The !! calls throw if the face parameter or its 137-point arrays are null, so this relies on
     * isDrawable having passed.
     */
    override fun passShaderDrawParams() {
        initTexture()
        clearTris()
        var pointVertex = mFaceParameter!!.pointVertexCoord137!!
        registerTriLocation(pointVertex)
        var pointLandMark = mFaceParameter!!.pointLandMark137!!
        registerTriLocation(pointLandMark)
        val poitionLandmark = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137_FOR_TEETH)!!.landmarks!!
        registerTriLocation(poitionLandmark)


        // The order is original frame, mask, processed input, matching samplers 0, 1 and 2 in the
        // shader.
        clearTextures()
        registerTextureLocation(texture_origin)
        registerTextureLocation(mMaskTexture)
        registerTextureLocation(texture_in)
    }
}
