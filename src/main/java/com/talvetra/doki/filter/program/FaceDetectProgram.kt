/*
 * Draws a looping image-sequence animation, read from a directory, onto a tracked face using a
 * 137-point face mesh. isDrawable loads the sorted frame paths on demand and allows drawing only
 * when there is a face parameter and the directory exists and has frames. passShaderDrawParams
 * then puts the current frame into a reused mask texture and builds vertex and texture coordinates
 * from the face's warp landmarks. It rescales them when radioWidth or radioHeight differs from 1,
 * then registers them with the source landmarks and the input and mask textures. The mask texture
 * is created on first use and released in destroy.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.beauty.program.FaceBlendProgram
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.constant.MediaConstants
import com.talvetra.doki.media.entity.FaceParameter
import java.io.File

class FaceDetectProgram : FaceBlendProgram(
        FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, FaceBlendProgram.TYPE_137) {

    /**
     * Directory whose non-hidden files, sorted by name, are the animation frames in play order.
     */
    var faceDetectAnimDir: String? = null

    /**
     * GL texture name holding the current frame; 0 means none has been created yet.
     */
    private var mask_texture = 0

    private var imgs: List<String>? = null

    var vertexCoords: FloatArray? = null
    var textureCoords: FloatArray? = null

    var warpPointVertexLandmark: FloatArray? = null
    var warpPointLandmark: FloatArray? = null

    /**
     * Scale factors used only when either differs from 1: vertices are scaled about the origin,
     * texture coordinates about the center.
     */
    var radioWidth: Float = 0f
    var radioHeight: Float = 0f

    private fun getVertexX(x: Float): Float {
        return radioWidth * x
    }

    private fun getVertexY(y: Float): Float {
        return radioHeight * y
    }

    // Scales a texture coordinate around the center (0.5)
    private fun getTextureX(x: Float): Float {
        // With radioWidth 2, an x of 0.5 stays 0.5 and an x of 0.75 becomes 1.0.
        return radioWidth * x - (radioWidth - 1) / 2
    }

    private fun getTextureY(y: Float): Float {
        return radioHeight * y - (radioHeight - 1) / 2
    }

    override fun destroy() {
        super.destroy()
        if (mask_texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mask_texture), 0)
            // Reset so a later loadTexture creates a new texture rather than writing to the
            // deleted one.
            mask_texture = 0
        }
    }

    // Picks the animation frame for the time elapsed since the face parameter was created
    internal fun getTextureUrl(time: Long, faceParameter: FaceParameter, duration: Int = MediaConstants.FACE_DETECT_DURATION): String {
        val imgCount = imgs!!.size
        // With duration 1000 and 2350 ms elapsed, value is 0.35, so 10 frames give index 3.
        val value = (time - faceParameter.createTime).toFloat() % duration / duration
        val index = (value * imgCount).toInt()
        return imgs!![index]
    }

    override fun isDrawable(): Boolean {
        // The directory is listed only while no frames are known, so an empty directory is scanned
        // again on every call.
        if ((imgs == null || imgs!!.isEmpty()) && faceDetectAnimDir != null) {
            imgs = File(faceDetectAnimDir!!)
                    .listFiles()?.filter { !it.isHidden }?.sortedBy { it.name }?.map { it.absolutePath }
        }
        return mFaceParameter != null && !TextUtils.isEmpty(faceDetectAnimDir) &&
                FileUtil.exist(faceDetectAnimDir!!) && File(faceDetectAnimDir!!).isDirectory && !imgs.isNullOrEmpty()
    }

    internal fun loadTexture(faceParameter: FaceParameter) {
        val textureUrl = getTextureUrl(System.currentTimeMillis(), faceParameter)
        val mMFrameInfo = MMFrameInfo()
        ImageUtils.decodeMMCVImage(mMFrameInfo, textureUrl)
        // The first frame creates the texture and later frames overwrite its data, so one texture
        // serves the whole animation.
        if (mask_texture == 0) {
            mask_texture = TextureHelper.bitmapToTexture(mMFrameInfo)
        } else {
            TextureHelper.loadDataToTexture(mask_texture, mMFrameInfo)
        }
    }

    override fun passShaderDrawParams() {
        loadTexture(mFaceParameter!!)

        // With effect landmarks present, the warp landmarks are converted at preview size, reusing
        // the previous arrays as targets; otherwise the precomputed 137-point arrays are used
        // directly.
        if (mFaceParameter!!.effectLandMark137 != null) {
            warpPointLandmark = FaceTriangulation.landMarkToPoint(mFaceParameter!!.warpLandmark137!!,
                    mFaceParameter!!.previewWidth, mFaceParameter!!.previewHeight, warpPointLandmark)
            warpPointVertexLandmark = FaceTriangulation.landMarkToVertexPoint(mFaceParameter!!.warpLandmark137!!,
                    mFaceParameter!!.previewWidth, mFaceParameter!!.previewHeight, warpPointVertexLandmark)
        } else {
            warpPointLandmark = mFaceParameter!!.pointLandMark137
            warpPointVertexLandmark = mFaceParameter!!.pointVertexCoord137
        }

        // The landmarks are copied into arrays allocated once, so the scaling below leaves the
        // face parameter's arrays unchanged.
        if (vertexCoords == null) vertexCoords = FloatArray(warpPointVertexLandmark!!.size)
        System.arraycopy(warpPointVertexLandmark, 0, vertexCoords, 0, warpPointVertexLandmark!!.size)

        if (textureCoords == null) textureCoords = FloatArray(warpPointLandmark!!.size)
        System.arraycopy(warpPointLandmark, 0, textureCoords, 0, warpPointLandmark!!.size)

        if (radioHeight != 1f || radioWidth != 1f) {
            // Even indices hold x and odd indices hold y.
            for ((index, value) in warpPointVertexLandmark!!.withIndex()) {
                vertexCoords!![index] = if (index % 2 == 0) getVertexX(value) else getVertexY(value)
            }

            for ((index, value) in warpPointLandmark!!.withIndex()) {
                textureCoords!![index] = if (index % 2 == 0) getTextureX(value) else getTextureY(value)
            }
        }
        // Lists are cleared and then refilled each frame: vertices, texture coordinates and the
        // source template, followed by the input texture and the mask.
        clearTris()
        registerTriLocation(vertexCoords!!)
        registerTriLocation(textureCoords!!)

        val sourceLandmarks = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!
        registerTriLocation(sourceLandmarks.landmarks!!)
        clearTextures()

        registerTextureLocation(texture_in)
        registerTextureLocation(mask_texture)
    }
}
