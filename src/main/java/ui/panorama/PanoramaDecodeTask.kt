/*
 * Deferred action that, when run, passes the stored extractor, format and last rotation index to
 * the view's configureVideoTrack, along with the view's videoInfoMap entry for videoPath.
 */
package ui.panorama

import android.media.MediaExtractor
import android.media.MediaFormat
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView

class PanoramaDecodeTask constructor(
        private val view: Horizon360ScrollVideoView,
        private val extractor: MediaExtractor,
        private val format: MediaFormat,
        private val videoPath: String,
        private val lastRotateIndex: Int
) : () -> Unit {
    override fun invoke() {
        view.configureVideoTrack(
                extractor = extractor,
                format = format,
                videoInfo = view.videoInfoMap[videoPath]!!,
                rotateIndex = lastRotateIndex
        )
    }
}
