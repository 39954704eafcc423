/*
 * Copies the pixels of the current GL framebuffer into a Bitmap and then shrinks and flips them
 * into a thumbnail. It must run on a thread with a current GL context, and it reads a w×h block
 * from the framebuffer's bottom-left origin. Every logged cost counts from the same start time, so
 * each figure is a running total.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import com.galravan.mdlog.MDLog
import java.nio.IntBuffer

object TextureToBitmap {

    /**
     * Result size is gridW×gridH, for example w=1080, h=1920, gridW=270, gridH=480 gives scales
     * 0.25 and -0.25 and a 270×480 thumb.
     */
    fun textureToThumbBitmap(w: Int, h: Int, gridW: Int, gridH: Int): Bitmap {
        var start = System.currentTimeMillis()
        val bufferCache = IntArray(w * h)
        val bufferToBitmapCache = IntArray(w * h)
        val intBuffer = IntBuffer.wrap(bufferCache)
        intBuffer.position(0)
        // Each RGBA pixel is four bytes, which fill one int, and copyPixelsFromBuffer copies those
        // bytes as they are into ARGB_8888, whose memory order is also RGBA.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer)
        MDLog.e("ImageProcess", "textureToThumbBitmap--------->>> glReadPixels <<<---cost---%d", System.currentTimeMillis() - start)
        val bitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(intBuffer)
        MDLog.e("ImageProcess", "textureToThumbBitmap--------->>> createBitmap by copyPixelsFromBuffer<<<---cost---%d", System.currentTimeMillis() - start)
        // Negative y scale flips the GL image (bottom-up) while scaling to the thumbnail size
        val matrix = Matrix()
        matrix.postScale(gridW.toFloat() / w, -gridH.toFloat() / h)
        val thumb: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false)
        MDLog.e("ImageProcess", "textureToThumbBitmap--------->>> thumb <<<---cost---%d", System.currentTimeMillis() - start)
        // Recycling here is possible because the y scale is always negative, so the matrix is
        // never identity and thumb is a separate bitmap.
        bitmap.recycle()
        MDLog.e("ImageProcess", "textureToThumbBitmap--------->>> textureToThumbBitmap <<<---cost---%d", System.currentTimeMillis() - start)
        return thumb
    }
}
