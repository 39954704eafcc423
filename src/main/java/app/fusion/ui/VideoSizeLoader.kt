/*
 * Reads a video file's width and height from its metadata, returning 0 by 0 when they cannot be
 * read.
 */
package app.fusion.ui

import android.media.MediaMetadataRetriever
import android.util.Size
import com.galravan.mdlog.MDLog

class VideoSizeLoader(private val videoPath: String) {

    fun load(): Size {
        // Both stay 0 if any step fails; a width read before a failing height read is kept, giving
        // for example 1920 by 0.
        var videoWidth = 0
        var videoHeight = 0
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(videoPath)
            // A missing key throws on !! and non-numeric text throws on toInt, and both land in
            // the catch.
            videoWidth =
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    .toInt()
            videoHeight =
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("VideoEditor", e)
        } finally {
            // Release runs on success and on failure alike.
            metadataRetriever.release()
        }
        return Size(videoWidth, videoHeight)
    }
}
