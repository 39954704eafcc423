/*
 * Decodes every frame of the video at this file's path into a list of bitmaps, in decode order.
 */
package app.cardpreview.callback

import android.graphics.Bitmap
import video.decoder.VideoDecoder
import java.io.File

fun File.extractVideoFrames(): ArrayList<Bitmap> {
    val videoData = ArrayList<Bitmap>()
    val videoDecoder = VideoDecoder.create(2)
    videoDecoder.prepare(this@extractVideoFrames.absolutePath)
    do {
        val frameData = videoDecoder.decodeFrame()
        // The loop stops when there are no more frames or a frame cannot be turned into a bitmap.
        // If the first frame fails, the returned list is empty.
        val bitmap = frameData?.toBitmap() ?: break

        videoData.add(bitmap)
    } while (true)
    videoDecoder.release()
    return videoData
}
