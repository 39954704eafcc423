/*
 * Draws a spot mask for one face instead of the camera image. For the face chosen by faceIndex, it
 * builds a triangle mesh from that face's landmarks. Each vertex is placed at the landmark's
 * screen position and samples a mask texture at the matching point of a fixed reference layout, so
 * the mask is warped onto the face. setMMCVInfo and setBeautyFace only store the face data and
 * index. newTextureReady loads the mask before each frame is drawn, and drawSub normalizes,
 * triangulates and uploads the landmarks with type set to 1.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.opengl.GLES20
import app.util.CommonUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.blend.FaceTriangulation
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * Description:  内部用于面部污点检测
 */
class SkinSpotRemoveFilter : BasicFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * Stays 0 until newTextureReady has decoded and uploaded the mask image. The shader samples it
     * on texture unit 1.
     */
    private var mMaskTexture: Int = 0
    private var mMaskTextureHandle: Int = 0
    private var mMaskTexturePath: String = ""
    private var mTexCoordHandle1 = 0

    var faceIndex: Int = 0
    var mmcvInfo: MMCVInfo? = null
    /**
     * Sent as the amount uniform. The shader mixes between 0.2 and 0.7 with it, so 0 gives 0.2,
     * 0.5 gives 0.45 and 1 gives 0.7.
     */
    private var mAmount: Float = 1f
    private val KEY_AMOUNT = "amount"

    private var mAmountHandle: Int = 0

    private val KEY_TYPE = "type"
    private var mTypeHandle: Int = 0

    /**
     * Direct buffers are created on the first draw with that draw's array sizes, then reused and
     * refilled on every frame.
     */
    private var mVertexCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateFb1: FloatBuffer? = null

    fun changeAmount(amount: Float) {
        mAmount = amount
    }

    override fun drawSub() {
        val visionInfo = mmcvInfo?.videoInfo
        val info = visionInfo?.facesinfo_
        // Draws only when the index points at an existing face that has landmarks. Otherwise this
        // override issues no draw call.
        if (info != null && faceIndex >= 0 && faceIndex < info.size) {
            val face = info[faceIndex] ?: return
            if (face.landmarks_137_ == null) return
            GLES20.glUseProgram(programHandle)
            // mmcvInfo is non-null here because info was read from it. The landmarks are
            // normalized to 0..1 with y flipped before triangulation.
            val texCoordFloatArr = getFaceTriangulation(landMarkToPoint(face.landmarks_137_, mmcvInfo!!.width, mmcvInfo!!.height, null))
            // An empty result means the shared triangulation tables are unavailable.
            if (texCoordFloatArr.isEmpty()) return
            passShaderValues(texCoordFloatArr[0], texCoordFloatArr[1], texCoordFloatArr[2])
            // Each array holds two floats per vertex, so size / 2 is the vertex count. For
            // example, 300 indices give 600 floats, which is 300 vertices and 100 triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, texCoordFloatArr[0].size / 2)
            // Attributes and the texture binding are reset so the next draw in this context does
            // not inherit them.
            GLES20.glDisableVertexAttribArray(positionHandle)
            GLES20.glDisableVertexAttribArray(texCoordHandle)
            GLES20.glDisableVertexAttribArray(mTexCoordHandle1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }

    /**
     * Walks the shared index list, where each three consecutive indices form one triangle, and
     * writes three coordinate pairs per index. The first is the landmark as a camera-image texture
     * coordinate. The second is the same point mapped from 0..1 to -1..1 as the vertex position,
     * so 0.25 becomes -0.5. The third is the reference landmark used for the mask. A supplied
     * result must hold three arrays of at least twice the index count; type is not read.
     */
    fun getFaceTriangulation(pointlandmarks104: FloatArray, type: Int = 0, result: Array<FloatArray>? = null): Array<FloatArray> {
        val faceTriangulation137Entity = FaceTriangulation.faceTriangulation137Entity
        val faceTriangulationLandmarks137 = FaceTriangulation.faceTriangulationLandmarks137
        // If either shared table is missing, the empty array returned here tells drawSub there is
        // nothing to draw.
        faceTriangulationLandmarks137 ?: return arrayOf()
        faceTriangulation137Entity ?: return arrayOf()
        val floatArrayArr = result ?: arrayOf(FloatArray(faceTriangulation137Entity.indexes!!.size * 2),
            FloatArray(faceTriangulation137Entity.indexes!!.size * 2),
            FloatArray(faceTriangulation137Entity.indexes!!.size * 2))
        val mPointArr = floatArrayArr[0]
        val mTextureCoordinate = floatArrayArr[1]
        val mTextureCoordinate1 = floatArrayArr[2]
        var mIndex = 0

        for (i in faceTriangulation137Entity.indexes!!.indices) {
            val x = pointlandmarks104[faceTriangulation137Entity.indexes!![mIndex] * 2]
            val y = pointlandmarks104[faceTriangulation137Entity.indexes!![mIndex] * 2 + 1]

            val pX = faceTriangulation137Entity.indexes!![mIndex]

            mTextureCoordinate[2 * i] = x
            mTextureCoordinate[2 * i + 1] = y

            mPointArr[2 * i] = 2 * x - 1
            mPointArr[2 * i + 1] = 2 * y - 1

            mTextureCoordinate1[2 * i] = faceTriangulationLandmarks137[pX * 2]
            mTextureCoordinate1[2 * i + 1] = faceTriangulationLandmarks137[pX * 2 + 1]

            mIndex += 1
        }

        return floatArrayArr
    }

    /**
     * Expects all x values in the first half of landmarks and all y values in the second half, and
     * interleaves them as x, y pairs. With width 720, x 360 becomes 0.5. Each y is divided by
     * height and subtracted from 1 to flip the vertical axis, so 320 of 1280 gives 0.75.
     */
    fun landMarkToPoint(landmarks: FloatArray, width: Int, height: Int, result: FloatArray? = null): FloatArray {
        val mPoints = result ?: FloatArray(landmarks.size)
        val s = landmarks.size / 2

        for (i in 0 until s) {
            mPoints[2 * i] = landmarks[i] / width
            mPoints[2 * i + 1] = 1 - landmarks[i + s] / height
        }


        return mPoints
    }


    /**
     * Adds the second texture coordinate attribute and the mask, amount and type uniforms to the
     * handles the base class looks up.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mTexCoordHandle1 = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mAmountHandle = GLES20.glGetUniformLocation(programHandle, KEY_AMOUNT)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {

        // While the path is empty it is requested again on every frame. The texture is created
        // once a path exists, before super draws, so the mask is ready for the same pass.
        if (mMaskTexturePath.isEmpty()) {
            mMaskTexturePath = FilterResourceLoadHelper.loadFaceDefectsMask()
        }

        if (mMaskTexturePath.isNotEmpty() && mMaskTexture == 0) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, mMaskTexturePath)
            mMaskTexture = TextureHelper.bitmapToTexture(frame)
        }

        super.newTextureReady(texture, source, newData)
    }

    override fun getVertexShader(): String =
        """   
        attribute vec4 position;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;
        attribute vec2 inputTextureCoordinate1;
        varying vec2 textureCoordinate1;
        void main() {
            textureCoordinate = inputTextureCoordinate;
            textureCoordinate1 = inputTextureCoordinate1;
            gl_Position = position;
        }

    """.trimIndent()

    /**
     * Type 0 passes the camera image through unchanged. Type 1 keeps the mask's red value only
     * where the camera pixel's red exceeds 0.4 and 1 - y of the mask coordinate is below the
     * amount threshold. For example, with amount 1, mask rows with y above 0.3 pass. Camera pixels
     * failing the red test become opaque black.
     */
    override fun getFragmentShader(): String = """
        precision highp float;
        uniform sampler2D inputImageTexture0;
        uniform sampler2D inputImageTexture1;
        varying vec2 textureCoordinate;
        varying vec2 textureCoordinate1;
        uniform float amount;
        uniform int type;
        void main() {
            vec4 sourceColor = texture2D(inputImageTexture0, textureCoordinate);
            if (type == 0) {
                gl_FragColor = sourceColor;
            } else {
                vec4 mask = texture2D(inputImageTexture1, textureCoordinate1);
                if (sourceColor.r > 0.4) {
                    float d = (1.0 - textureCoordinate1.y) < mix(0.2, 0.7, amount) ? 1.0 : 0.0;
                    sourceColor.rgb = vec3(mask.r * d);
                    gl_FragColor = sourceColor;
                } else {
                    gl_FragColor = vec4(vec3(0.0), 1.0);
                }
            }
        }

    """.trimIndent()

    /**
     * Used by the base draw path, where type 0 shows the camera image unchanged.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1i(mTypeHandle, 0)
    }

    /**
     * Uploads three coordinate arrays with two floats per vertex, binds the camera texture to unit
     * 0 and the mask to unit 1, and sets type to 1 to enable the mask branch.
     */
    private fun passShaderValues(vertexCoordinate: FloatArray, textureCoordinate: FloatArray, textureCoordinate1: FloatArray) {
        if (null == mVertexCoordinateFb) {
            mVertexCoordinateFb = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(vertexCoordinate.size * 4))
        }
        mVertexCoordinateFb?.clear()
        mVertexCoordinateFb?.put(vertexCoordinate)
        mVertexCoordinateFb?.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)
        if (null == mTextureCoordinateFb) {
            mTextureCoordinateFb = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoordinate.size * 4))
        }
        mTextureCoordinateFb?.clear()
        mTextureCoordinateFb?.put(textureCoordinate)
        mTextureCoordinateFb?.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // texcoord  1
        if (null == mTextureCoordinateFb1) {
            mTextureCoordinateFb1 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoordinate1.size * 4))
        }
        mTextureCoordinateFb1?.clear()
        mTextureCoordinateFb1?.put(textureCoordinate1)
        mTextureCoordinateFb1?.position(0)
        GLES20.glVertexAttribPointer(mTexCoordHandle1, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb1)
        GLES20.glEnableVertexAttribArray(mTexCoordHandle1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(mMaskTextureHandle, 0)


        // Unit 1 matches the inputImageTexture1 sampler that the mask branch reads.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        GLES20.glUniform1f(mAmountHandle, mAmount)
        GLES20.glUniform1i(mTypeHandle, 1)
    }

    /**
     * These setters only store values; drawSub reads them on each frame.
     */
    override fun setBeautyFace(faceIndex: Int) {
        this.faceIndex = faceIndex
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

}
