/*
 * Declares the Kotlin side of a native video library. The companion loads the shared libraries
 * when the class is first initialized. The external functions cover playback, audio decoding, RGBA
 * frame encoding, queued and synchronous video decoding, tail cutting and muxing. Encoder and
 * decoder setup functions return a Long, and the related calls take that Long as their first
 * argument; the playback and audio decoder calls take no such argument. The methods with Kotlin
 * bodies only log or do nothing.
 */
package com.zenmerex.moxie.video

import android.util.Log
import app.photo.transition.BaseEffect
import app.photo.transition.BaseOverlay
import app.photo.transition.VideoDataListener
import java.io.FileDescriptor

class MoxieVideoController {
    // Listeners are not stored: the getters always return null and the setters ignore the value
    var playListener: BaseEffect?
        get() = null
        set(value) {}

    var dataListener: VideoDataListener?
        get() = null
        set(value) {}

    var audioDecodeListener: BaseOverlay?
        get() = null
        set(value) {}

    external fun hasVideoData(handle: Long): Int

    fun audioDecodeEnd() {
        // Only logs the thread it runs on; it has no other effect.
        Log.i("jdoe", "thread:" + Thread.currentThread() + ", audioDecodeEnd is called")
    }

    fun showAVFrameCallback(
        width: Int,
        height: Int,
        yData: ByteArray,
        uData: ByteArray,
        vData: ByteArray
    ) {
    }

    fun showAVFrameEnd() {
    }

    external fun initVideo(videoPath: String): Int

    external fun play()

    external fun pause()

    external fun stop()

    external fun release()

    external fun getVideoWidth(): Int

    external fun getVideoHeight(): Int

    external fun initAudioDecoder(audioPath: String): Int

    external fun startAudioDecode()

    external fun releaseAudioDecoder()

    external fun getAudioDecodeData(): AudioData

    external fun initVideoEncoder(
        width: Int,
        height: Int,
        fps: Int,
        bitrate: Int,
        outputPath: String
    ): Long

    external fun videoEncode(handle: Long, rgbaData: ByteArray)

    external fun videoEncoderFlush(handle: Long)

    external fun releaseVideoEncoder(handle: Long)

    external fun initVideoDecoder(videoPath: String, queueCount: Int): Long

    external fun startVideoDecode(handle: Long)

    external fun pollVideoData(handle: Long): VideoData?

    external fun getFrameWidth(handle: Long): Int

    external fun getFrameHeight(handle: Long): Int

    external fun stopVideoDecode(handle: Long)

    external fun releaseVideoDecoder(handle: Long)

    external fun initVideoSyncDecoder(videoPath: String): Long

    external fun getVideoSyncDecoderFps(handle: Long): Int

    external fun videoSyncDecode(handle: Long): VideoData?

    external fun videoSyncDecoderEnd(handle: Long): Boolean

    external fun releaseVideoSyncDecoder(handle: Long)

    /**
     * Opens a synchronous decoder from an already open file descriptor and a byte offset, where
     * initVideoSyncDecoder takes a path.
     */
    external fun initVideoSyncDecoderByFD(videoFD: FileDescriptor, offset: Long): Long

    external fun cutTail(videoPath: String, tailPts: Long, outPath: String)

    external fun mux(videoPath: String, audioPath: String, outPath: String)

    companion object {
        // Runs once, when the class is first initialized, so the libraries are loaded before any
        // instance can make an external call.
        init {
            val libs = listOf(
                "moxie-video-lib",
                "avutil",
                "avcodec",
                "avformat",
                "x264.161",
                "swscale"
            )

            // Loads the libraries one at a time in list order. If one is missing,
            // System.loadLibrary throws UnsatisfiedLinkError and initialization of
            // MoxieVideoController fails.
            libs.forEach {
                System.loadLibrary(it)
            }
        }
    }
}
