/*
 * The work happens in onDrawFinished, after the base filter has drawn. It checks and clears the
 * shared per-tag flag, picks a path, reads the frame buffer into a bitmap, writes the JPEG and
 * reports to the listener. Because it reads pixels, it must run where the GL context is current.
 * The flag map is static and shared by all endpoints: other threads request shots by writing to
 * it, and endpoints with the same tag share one request, taken by whichever finishes drawing
 * first.
 */
package com.mm.mediasdk.filters.output

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap

/**
 * An end of the filter graph that saves a frame as a JPEG file. It draws each incoming frame into
 * its own frame buffer; when a shot is pending for its tag (takeRenderDataMap[tag] == true) it
 * reads that frame back, writes it to the file path, clears the pending flag and tells the shot
 * listener. With increment on, each shot gets its number before the extension; with storeToMedia
 * on, the saved file is handed to the media scanner.
 */
class JPGFileEndpoint(
        private val context: Context,
        private val storeToMedia: Boolean,
        private var filePath: String,
        private val increment: Boolean,
        private val tag: String
) : BasicFilter() {

    private var shotListener: RenderShotListener? = null
    /**
     * Counts numbered shots; used only when increment is on.
     */
    private var shotCount = 0

    fun setFilePath(filePath: String) {
        this.filePath = filePath
    }

    fun setShotListener(shotListener: RenderShotListener) {
        this.shotListener = shotListener
    }

    override fun onDrawFinished() {
        super.onDrawFinished()
        // A tag with no entry yet counts as false.
        if (takeRenderDataMap[tag] != true) {
            return
        }
        // The flag is cleared before saving, so a failed save is not retried on the next frame;
        // set it true again to retry.
        takeRenderDataMap[tag] = false
        val path = nextPath()
        // Read once, so one shot reports to a single listener even if setShotListener runs during
        // the save.
        val listener = shotListener
        try {
            saveFrame(path)
            if (storeToMedia) {
                // The scan is started with no completion callback, so onShotResult can arrive
                // before the file shows up in the media store.
                MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf("image/jpeg"), null)
            }
            listener?.onShotResult(true, path, null)
        } catch (e: Exception) {
            listener?.onShotResult(false, path, e)
        }
    }

    private fun nextPath(): String {
        if (!increment) {
            return filePath
        }
        // The count rises before saving, so a failed save leaves a gap in the numbers.
        shotCount++
        val dot = filePath.lastIndexOf('.')
        // A dot counts as the extension only after the last slash: "/a/shot.jpg" becomes
        // "/a/shot1.jpg", while "/a.b/shot" has its dot in a folder name and becomes
        // "/a.b/shot1.jpg".
        return if (dot > filePath.lastIndexOf('/')) {
            filePath.substring(0, dot) + shotCount + filePath.substring(dot)
        } else {
            filePath + shotCount + ".jpg"
        }
    }

    private fun saveFrame(path: String) {
        // With no frame buffer yet there is nothing to read, so the shot fails through the
        // listener.
        val frameBuffer = glFrameBuffer?.frameBuffer ?: throw IllegalStateException("no frame drawn")
        val w = width
        val h = height
        // Rows come back in texture order (row 0 is the image's first row), as RGBA bytes.
        val pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder())
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0])
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // copyPixelsFromBuffer reads from the buffer's position, so the position is set back to 0
        // first.
        pixels.rewind()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // ARGB_8888 keeps its pixels as R, G, B, A bytes in memory, so the RGBA bytes copy without
        // conversion.
        bitmap.copyPixelsFromBuffer(pixels)
        try {
            // Missing folders are created; if that fails, the FileOutputStream below throws and
            // the listener gets the error.
            File(path).parentFile?.mkdirs()
            // use closes the stream even when compress throws; JPEG has no alpha, so the alpha
            // channel is dropped at quality 100.
            FileOutputStream(path).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw IllegalStateException("jpeg encode failed: $path")
                }
            }
        } finally {
            // Recycled whether writing worked or not, freeing the pixel memory at once.
            bitmap.recycle()
        }
    }

    companion object {
        /** Shots waiting per tag: set true to have the next frame saved. */
        @JvmField
        val takeRenderDataMap: MutableMap<String, Boolean> = ConcurrentHashMap()
    }
}
