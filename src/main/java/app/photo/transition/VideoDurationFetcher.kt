/*
 * Reads a VideoAnimItem's video duration synchronously through MediaMetadataRetriever. It returns
 * 0 when the path is empty, is not a valid file, or cannot be read.
 */
package app.photo.transition

import android.media.MediaMetadataRetriever
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile

class VideoDurationFetcher(
    private val videoItem: VideoAnimItem
) : () -> Long {

    override fun invoke(): Long {
        // 同步获取
        val path = videoItem.videoPath
        if (path.isNullOrEmpty() || !path.isValidFile()) return 0L
        val mdr = MediaMetadataRetriever()
        return try {
            mdr.setDataSource(path)
            // If the duration key is absent, !! throws; the catch below turns that into 0.
            mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("VideoEditor", e)
            0
        } finally {
            // The retriever is released on both the success path and the failure path.
            mdr.release()
        }
    }
}
