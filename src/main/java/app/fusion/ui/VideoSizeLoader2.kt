/*
 * Reads a video file's width and height from its metadata and returns them as a Size, logging
 * failures instead of throwing.
 */
package app.fusion.ui

import android.media.MediaMetadataRetriever
import android.util.Size
import com.galravan.mdlog.MDLog

class VideoSizeLoader2(val videoPath: String) {

    fun load(): Size {
        var width = 0
        var height = 0
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            // A missing or non-numeric value makes toInt throw; the catch logs it, and any
            // dimension not yet read stays 0.
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).orEmpty().toInt()
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).orEmpty().toInt()
        } catch (e : Exception) {
            MDLog.printErrStackTrace("VideoEditor", e)
        } finally {
            // Runs in finally, so the retriever is released on both the success and the failure
            // path.
            retriever.release()
        }
        return Size(width, height)
    }
}
