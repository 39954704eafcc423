/*
 * Holds one decoded video frame as separate Y, U and V planes, with its size and timestamp. It
 * converts the frame to a Bitmap by packing the planes as NV21, compressing that to JPEG and
 * decoding the JPEG.
 */
package com.zenmerex.moxie.video

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream
import java.io.IOException

class VideoData {

    var pts: Double = 0.0

    var frameWidth: Int = 0

    var frameHeight: Int = 0

    var yData: ByteArray? = null

    var uData: ByteArray? = null

    var vData: ByteArray? = null

    fun toBitmap(): Bitmap? {
        // Returns null if any plane is missing.
        val y = this.yData ?: return null
        val u = this.uData ?: return null
        val v = this.vData ?: return null
        val yuv = ByteArray(y.size + u.size + v.size)
        System.arraycopy(y, 0, yuv, 0, y.size)
        // NV21 keeps the whole Y plane, then alternating V and U bytes. For a 4x2 frame, Y fills
        // indices 0-7, v[0] goes to 8, u[0] to 9, v[1] to 10 and u[1] to 11.
        for (i in u.indices) {
            yuv[y.size + i * 2] = v[i]
            yuv[y.size + i * 2 + 1] = u[i]
        }
        try {
            val yuvImage = YuvImage(yuv, ImageFormat.NV21, frameWidth, frameHeight, null)
            val out = ByteArrayOutputStream()
            // Quality 100 keeps JPEG loss as low as possible before the bytes are decoded back
            // into a Bitmap.
            yuvImage.compressToJpeg(Rect(0, 0, frameWidth, frameHeight), 100, out)
            val bytes = out.toByteArray()
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            out.close()
            return bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
