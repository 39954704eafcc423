/*
 * OpenGL helpers that map a screen-space rectangle to normalized device coordinates and read the
 * current framebuffer back into a Bitmap.
 */
package com.tellavo.zao.recorder

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import java.nio.IntBuffer

object RenderUtils {


    /**
     * Coordinates scale into -1..1 with y negated because screen y grows downward; e.g. with a
     * canvas 0..100 wide, left 25 gives 25/100*2-1 = -0.5. The output order is bottom-left,
     * bottom-right, top-left, top-right.
     */
    fun normalization(vertexRect: RectF, canvasRect: RectF): FloatArray {
        val width = canvasRect.width()
        val height = canvasRect.height()
        val left = (vertexRect.left - canvasRect.left) / width * 2 - 1
        val right = (vertexRect.right - canvasRect.left) / width * 2 - 1
        val top = (vertexRect.top - canvasRect.top) / height * 2 - 1
        val bottom = (vertexRect.bottom - canvasRect.top) / height * 2 - 1
        return floatArrayOf(
                left,
                -bottom,
                right,
                -bottom,
                left,
                -top,
                right,
                -top)
    }

    fun textureToBitmap(w: Int, h: Int): Bitmap {
        val arrayBuffer = IntArray(w * h)
        val arrayBuffer_t = IntArray(w * h)
        val ib = IntBuffer.wrap(arrayBuffer)
        ib.position(0)
        // Reads from the framebuffer bound at call time, starting at its bottom row, which is why
        // the rows are flipped below.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib)
        var argb: Int
        for (i in 0 until h) {
            for (j in 0 until w) {
                val pix = arrayBuffer[i * w + j]
                //交换红蓝通道并上下翻转
                argb = (pix and -0xff0100) or (pix shl 16 and 0x00FF0000) or (pix shr 16 and 0x000000FF)
                arrayBuffer_t[(h - i - 1) * w + j] = argb
            }
        }
        return Bitmap.createBitmap(arrayBuffer_t, w, h, Bitmap.Config.ARGB_8888)
    }

}
