/*
 * Decoder that routes every call through a MoxieVideoController handle. prepare stores the handle
 * returned for the path, and the other methods forward to the controller only while that handle is
 * positive.
 */
package video.decoder

import com.zenmerex.moxie.video.VideoData

class SyncVideoDecoder : VideoDecoder(){

    /**
     * Created on first access through DecoderControllerProvider, so each decoder holds its own
     * controller.
     */
    val controller  by lazy(DecoderControllerProvider)
    /**
     * Stays -1 until prepare runs. While it is not positive, decodeFrame returns null, isEnded
     * returns false, getFps returns 0 and release does nothing.
     */
    var decoderHandle = -1L

    override fun prepare(videoPath: String): Boolean {
        decoderHandle = controller.initVideoSyncDecoder(videoPath)
        return decoderHandle >= 0
    }

    override fun decodeFrame(): VideoData? {
        if (decoderHandle > 0){
            return controller.videoSyncDecode(decoderHandle)
        }

        return null
    }

    override fun isEnded(): Boolean {
        if (decoderHandle > 0) {
            return controller.videoSyncDecoderEnd(decoderHandle)
        }
        return false
    }

    override fun getFps(): Int {
        if (decoderHandle > 0) {
            return controller.getVideoSyncDecoderFps(decoderHandle)
        }
        return 0
    }

    override fun release() {
        if (decoderHandle > 0) {
            controller.releaseVideoSyncDecoder(decoderHandle)
        }

    }
}
