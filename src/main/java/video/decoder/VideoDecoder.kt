/*
 * Common contract for frame decoders, plus a factory. create maps type 1 to MediaCodecVideoDecoder
 * and every other value, 2 included, to SyncVideoDecoder.
 */
package video.decoder

import com.zenmerex.moxie.video.VideoData

abstract class VideoDecoder {

    abstract fun decodeFrame(): VideoData?

    abstract fun isEnded(): Boolean

    abstract fun getFps(): Int

    abstract fun release()

    /**
     * By default this reports failure; SyncVideoDecoder is the only subclass shown that overrides
     * it.
     */
    open fun prepare(videoPath: String): Boolean = false




    companion object {
        fun create(decoderType: Int) : VideoDecoder{
            return when(decoderType){
                1 ->{
                    MediaCodecVideoDecoder()
                }
                2 ->{
                    SyncVideoDecoder()
                }
                else  -> {
                    SyncVideoDecoder()

                }
            }
        }
    }
}
