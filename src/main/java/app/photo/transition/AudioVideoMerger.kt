package app.photo.transition

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

/**
 * Copies the video track of [videoPath] and the audio track of [audioPath] into one mp4 at
 * [outputPath], without re-encoding. The audio is taken from [audioStartUs] on and cut at the
 * video's length.
 */
class AudioVideoMerger(
    private val videoPath: String,
    private val audioPath: String,
    private val outputPath: String,
    private val audioStartUs: Long = 0
) {

    @Volatile
    private var cancelled = false
    private var videoExtractor: MediaExtractor? = null
    private var audioExtractor: MediaExtractor? = null
    private var muxer: MediaMuxer? = null

    /**
     * Runs the merge on the calling thread; throws CancellationException once [cancel] was called.
     */
    @Throws(Exception::class)
    fun merge() {
        val videoEx = MediaExtractor().also { videoExtractor = it }
        videoEx.setDataSource(videoPath)
        val videoTrack = findTrack(videoEx, "video/")
        if (videoTrack < 0) throw IllegalArgumentException("no video track in $videoPath")
        val audioEx = MediaExtractor().also { audioExtractor = it }
        audioEx.setDataSource(audioPath)
        val audioTrack = findTrack(audioEx, "audio/")
        if (audioTrack < 0) throw IllegalArgumentException("no audio track in $audioPath")

        val videoFormat = videoEx.getTrackFormat(videoTrack)
        val audioFormat = audioEx.getTrackFormat(audioTrack)
        val mux = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { muxer = it }
        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            mux.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION))
        }
        val outVideo = mux.addTrack(videoFormat)
        val outAudio = mux.addTrack(audioFormat)
        mux.start()

        val bufferSize = maxOf(maxInputSize(videoFormat), maxInputSize(audioFormat))
        val buffer = ByteBuffer.allocate(bufferSize)
        val info = MediaCodec.BufferInfo()
        val videoEndUs = copyTrack(videoEx, videoTrack, mux, outVideo, buffer, info, 0, Long.MAX_VALUE)
        copyTrack(audioEx, audioTrack, mux, outAudio, buffer, info, audioStartUs, videoEndUs)
        mux.stop()
        release()
    }

    fun cancel() {
        cancelled = true
    }

    fun release() {
        videoExtractor?.release()
        videoExtractor = null
        audioExtractor?.release()
        audioExtractor = null
        val mux = muxer
        muxer = null
        // A muxer that never started or already stopped throws on release; nothing is left to free.
        runCatching { mux?.release() }
    }

    private fun findTrack(extractor: MediaExtractor, mimePrefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
            if (mime != null && mime.startsWith(mimePrefix)) return i
        }
        return -1
    }

    private fun maxInputSize(format: MediaFormat): Int =
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
        } else {
            1024 * 1024
        }

    /**
     * Writes the samples of [track] from [startUs] on, moved to start at 0, up to [endUs] (in the
     * moved time); returns the end time of the last sample written.
     */
    private fun copyTrack(
        extractor: MediaExtractor,
        track: Int,
        mux: MediaMuxer,
        outTrack: Int,
        buffer: ByteBuffer,
        info: MediaCodec.BufferInfo,
        startUs: Long,
        endUs: Long
    ): Long {
        extractor.selectTrack(track)
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_NEXT_SYNC)
        var lastUs = 0L
        while (true) {
            if (cancelled) throw CancellationException("merge cancelled")
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            val time = extractor.sampleTime - startUs
            if (time > endUs) break
            info.offset = 0
            info.size = size
            info.presentationTimeUs = time
            info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) {
                MediaCodec.BUFFER_FLAG_KEY_FRAME
            } else {
                0
            }
            mux.writeSampleData(outTrack, buffer, info)
            lastUs = time
            extractor.advance()
        }
        extractor.unselectTrack(track)
        return lastUs
    }
}
