/*
 * Captures RGBA frames drawn onto an ImageReader surface and encodes them into outputFile through
 * VideoEncoderWrapper on a separate thread. The ImageReader listener runs on a HandlerThread. It
 * copies each image's first plane into a heap buffer, queues the copy with its row padding in a
 * bounded queue, and then closes the image. EncodeThread initializes the encoder, takes frames in
 * queue order, strips the padding into a packed array, encodes it and notifies syncher after every
 * frame. stop() queues an end marker that makes the thread flush the encoder, notify syncher and
 * exit, then joins it. Construction starts both threads, so frames can be queued before the
 * encoder is initialized.
 */
package app.video.x264

import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.Surface
import com.galravan.mdlog.MDLog
import video.decoder.VideoEncoderWrapper
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * width and height size both the ImageReader and the encoder. When syncher is not null, it is used
 * as a monitor that is notified after each encoded frame and at the end, so a caller can wait on
 * it.
 */
class ImageReaderEncoder(
    private val width: Int,
    private val height: Int,
    private val fps: Int,
    private val outputFile: File,
    private val bitRate: Int,
    private val syncher: Any? /* put data lock, notify put done */
) : VideoEncoder() {

    companion object {
        const val TAG = "X264"
    }

    /**
     * Changed only on the handler thread and reset by stop(); it is used only in log output.
     */
    private var callCount = 0 /* [OnImageAvailableListener.onImageAvailable] call count */

    /**
     * Volatile because the encode thread and stop() write it, while isReady() reads it from the
     * caller's thread.
     */
    @Volatile
    private var running = false

    /**
     * Up to 10 images can be acquired at once; RGBA_8888 gives four bytes per pixel, which
     * encodePacked relies on.
     */
    private val imageReader = ImageReader.newInstance(
        width,
        height,
        PixelFormat.RGBA_8888,
        10
    )
    private lateinit var encodeThread: EncodeThread
    private val encoder = VideoEncoderWrapper()
    private val handlerThread = HandlerThread("ImageReaderHandlerThread")
    /**
     * Holds at most five frames. When it is full, put() blocks the handler thread, so the current
     * image stays acquired until the encoder takes a frame.
     */
    private val imageQueue = LinkedBlockingQueue<ImageData>(5)

    init {
        // The looper must exist before a Handler can be built on it for the listener.
        handlerThread.start()
        imageReader.setOnImageAvailableListener(
            { reader: ImageReader? ->
                callCount++
                MDLog.e(TAG, "setOnImageAvailableListener, call count:$callCount")
                if (reader != null) {
                    val acquireNextImage = reader.acquireNextImage()
                    MDLog.e(TAG, "image reader, width:${acquireNextImage.width}, " +
                            "height:${acquireNextImage.height}")
                    val planes = acquireNextImage.planes
                    // Bytes left at the end of each row after the pixels; for example, rowStride
                    // 416, pixelStride 4 and width 100 give 416 - 400 = 16.
                    val rowPadding =
                        planes[0].rowStride - planes[0].pixelStride * acquireNextImage.width

                    val start = SystemClock.elapsedRealtime()

                    var buffer = planes[0].buffer

                    // copy the plane data so the image can be released
                    val bb = ByteBuffer.allocate(buffer.capacity())
                    // Rewinding the source copies the whole plane from index 0; flip then sets the
                    // copy's limit to the copied length and its position to 0 for reading.
                    buffer.rewind()
                    bb.put(buffer)
                    buffer.rewind()
                    bb.flip()
                    buffer = bb

                    imageQueue.put(
                        ImageData(
                            acquireNextImage.width,
                            acquireNextImage.height,
                            rowPadding,
                            buffer,
                            false
                        )
                    )
                    val es = SystemClock.elapsedRealtime() - start
                    MDLog.i(TAG, "clone duration:$es")

                    if (!running) {
                    }

                    // The image is closed only after its copy is queued, which returns its slot to
                    // the reader.
                    acquireNextImage.close()
                }
            },
            Handler(handlerThread.looper)
        )
        encodeThread = EncodeThread()
        encodeThread.start()
    }

    override fun prepare() {

    }

    override fun isReady(): Boolean {
        // True only after the encode thread has initialized the encoder and while at least one
        // frame is waiting.
        return running && imageQueue.size >= 1
    }

    override fun getInputSurface(): Surface {
        return imageReader.surface
    }

    override fun stop() {
        // Quitting the looper stops delivery of further image callbacks.
        handlerThread.quit()
        // The end marker is queued even if the thread never started running, as long as the
        // encode thread is alive. offer() waits while the encode thread frees a slot.
        while (encodeThread.isAlive &&
            !imageQueue.offer(ImageData(0, 0, 0, null, true), 100, TimeUnit.MILLISECONDS) /* notify end */
        ) {
        }

        callCount = 0

        // join() is skipped when the encode thread has already finished, so stop() does not wait
        // for a thread that is no longer running.
        if (encodeThread.isAlive) {
            running = false
            try {
                encodeThread.join()
            } catch (e: InterruptedException) {
                // An interrupt of the waiting caller is rethrown as an unchecked exception.
                throw IllegalStateException(e.message, e)
            }
        }
    }

    inner class EncodeThread : Thread() {

        private var frameCount = 0

        override fun run() {
            // The encoder is initialized on this thread before any frame is taken. If
            // initialization fails, the thread ends with an exception, and stop()'s loops then see
            // that it is no longer alive.
            if (!encoder.initEncoder(
                    width,
                    height,
                    fps,
                    bitRate,
                    outputFile.absolutePath
                )
            ) {
                throw IllegalStateException("MoxieVideoEncoder init failed")
            }

            running = true
            while (true) {
                // Blocks until the listener or stop() queues an item.
                val data = imageQueue.take()
                if (data.end) {
                    MDLog.i(TAG, "imageData.end")
                    running = false

                    // The encoder is flushed only when its native handle is set.
                    if (encoder.encoderHandle > 0L) {
                        encoder.controller.videoEncoderFlush(encoder.encoderHandle)
                    }

                    if (syncher != null) {
                        // notifyAll requires holding the monitor, hence the synchronized block.
                        synchronized(syncher) {
                            MDLog.i(TAG, "notifyAll()")
                            (syncher as java.lang.Object).notifyAll()
                        }
                    }

                    break
                }

                if (data.data == null) {
                    MDLog.e(TAG, "image data is empty")
                    continue
                }

                encodePacked(data.data, data.width, data.height, data.rowPadding)

                // Waiters on syncher are woken once per encoded frame, not only at the end.
                if (syncher != null) {
                    synchronized(syncher) {
                        MDLog.i(TAG, "notifyAll()")
                        (syncher as java.lang.Object).notifyAll()
                    }
                }

                frameCount++
                MDLog.i(TAG, "encode frameCount:$frameCount")
            }
        }
    }

    /**
     * Copies width*4 bytes per row into a contiguous array and skips rowPadding between rows. With
     * width 100 and rowPadding 16, row i is read from i*16 + i*400 = i*416 and written at i*400.
     */
    private fun encodePacked(byteBuffer: ByteBuffer, width: Int, height: Int, rowPadding: Int) {
        // Four bytes per RGBA pixel with no padding; width 100 and height 2 give 800 bytes.
        val array = ByteArray(width * height * 4)

        // strip the row padding and output a packed RGBA buffer
        var offset = 0
        // With height 0, nothing is copied and an empty array is encoded.
        if (height > 0) {
            var i = 0
            while (true) {
                byteBuffer.position(i * rowPadding + offset)
                byteBuffer[array, offset, width * 4]
                offset += width * 4
                if (++i >= height) {
                    break
                }
            }
        }

        encoder.encodeFrame(array)
    }

    /**
     * Queue item. An end value of true marks the stop request and carries null data.
     */
    class ImageData(
        val width: Int,
        val height: Int,
        val rowPadding: Int,
        val data: ByteBuffer?,
        val end: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ImageData

            if (width != other.width) return false
            if (height != other.height) return false
            if (rowPadding != other.rowPadding) return false
            // ByteBuffer equality compares the remaining bytes, not identity.
            if (data != other.data) return false
            if (end != other.end) return false

            return true
        }

        override fun hashCode(): Int {
            var result = width.hashCode()
            result = 31 * result + height.hashCode()
            result = 31 * result + rowPadding.hashCode()
            result = 31 * result + (data?.hashCode() ?: 0)
            result = 31 * result + (if (end) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ImageData(width=$width, height=$height, " +
                    "rowPadding=$rowPadding, data=$data, end=$end)"
        }
    }
}
