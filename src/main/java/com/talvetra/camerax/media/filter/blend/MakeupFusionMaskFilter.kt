/*
 * Draws a mask image onto the detected face. The first face's 137 landmarks become the vertex
 * positions of a triangle mesh, while FaceTriangulation tables give each vertex's spot in the mask
 * image and the triangle list. setMMCVInfo stores the latest detection, and drawSub reads it every
 * frame. With no face, drawSub falls back to the parent's plain draw.
 */
package com.talvetra.camerax.media.filter.blend

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import app.util.CommonUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.TextureHelper
import com.mm.mmutil.app.AppContext
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.filter.BasicFilter

class MakeupFusionMaskFilter : BasicFilter(), FaceDetectInterface {

    var maskHandler: Int = -1
    /**
     * GL texture name of the mask image, or -1 while it is not loaded or after destroy.
     */
    var maskTexture: Int = -1

    var mmcvInfo: MMCVInfo? = null

    /**
     * Outputs only the mask colour and never samples the frame, so the result is the mask warped
     * onto the face mesh.
     */
    override fun getFragmentShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;
void main(){
   vec4 maskColor = texture2D(inputImageTexture1, textureCoordinate);
   gl_FragColor = maskColor;
}"""
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        maskHandler = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
    }

    private fun loadMaskTexture(): Int {
        var bitmap: Bitmap? = null
        try {
            val ins: InputStream = AppContext.sContext.assets.open("triangulation/moxie_face_mask.jpg")
            bitmap = BitmapFactory.decodeStream(ins)
            return TextureHelper.bitmapToTexture(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bitmap?.recycle()
        }
        // On any exception the stack trace is printed and -1 is returned, so drawSub tries to load
        // again on the next face frame.
        return -1
    }

    override fun destroy() {
        // The guard stops a second destroy from deleting the same texture name twice.
        if (maskTexture != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
            maskTexture = -1
        }
        super.destroy()
    }

    override fun drawSub() {
        // No detection or an empty face list: draw through the parent instead of the mesh.
        if (mmcvInfo == null || mmcvInfo!!.videoInfo == null || mmcvInfo!!.videoInfo.facesinfo_ == null || mmcvInfo!!.videoInfo.facesinfo_.size == 0) {
            super.drawSub()
            return
        }

        GLES20.glViewport(0, 0, width, height)
        CommonUtils.clearGlScreen(this, backgroundRed, backgroundGreen, backgroundBlue, GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programHandle)
        // draw
        val singleFaceInfo = mmcvInfo!!.videoInfo.facesinfo_[0]

        // input
        val srcPoints = singleFaceInfo.landmarks_137_
        val dst = FloatArray(srcPoints.size)
        var dIdx = 0
        // landmarks hold the 137 x values first, followed by the 137 y values
        for (sIdx in 0 until srcPoints.size / 2) {
            val x = srcPoints[sIdx]
            // Pairs x at sIdx with y at sIdx + 137, so the loop expects 274 values and runs
            // srcPoints.size / 2 times.
            val y = srcPoints[sIdx + 137]

            // change to [-1, 1]
            dst[dIdx++] = 2 * x / mmcvInfo!!.width - 1
            // Maps pixels to clip space and flips y. With width 720, x = 360 gives 0; y = 0 gives
            // 1 (top) and y = height gives -1.
            dst[dIdx++] = 1 - 2 * y / mmcvInfo!!.height
        }
        val drawCoorFB = java.nio.ByteBuffer.allocateDirect(srcPoints.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        drawCoorFB.put(dst)
        drawCoorFB.position(0)

        GLES20.glVertexAttribPointer(
            positionHandle, 2, GLES20.GL_FLOAT, false, 0, drawCoorFB
        )
        GLES20.glEnableVertexAttribArray(positionHandle)

        val texCoor = FaceTriangulation.faceTriangulationLandmarks137
        val texCoorFB = java.nio.ByteBuffer.allocateDirect(texCoor.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        texCoorFB.put(texCoor)
        texCoorFB.position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoorFB
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        if (maskTexture < 0) {
            maskTexture = loadMaskTexture()
        }
        // The mask is bound to unit 1, and the sampler uniform is set to 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(maskHandler, 1)

        val index = FaceTriangulation.faceTriangulationIndexes137
        // Uses two bytes per index to match GL_UNSIGNED_SHORT. limit() is the index count, three
        // per triangle.
        val indexFB = ByteBuffer.allocateDirect(index.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        indexFB.put(index)
        indexFB.position(0)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexFB.limit(), GLES20.GL_UNSIGNED_SHORT, indexFB)
        disableDrawArray()
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        mmcvInfo = info
    }

}
