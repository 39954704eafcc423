/*
 * VideoDecoder variant that produces no frames. decodeFrame only signals waiters on its lock
 * condition and returns null, isEnded and getFps report the ended and fps fields, and release
 * logs. prepare is inherited and returns false.
 */
package video.decoder

import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.video.VideoData
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

internal class MediaCodecVideoDecoder : VideoDecoder(){

    companion object{
        private const val TAG = "MediaCodecDecoder"
    }

    /**
     * Marked volatile so that reads of these flags from other threads see the latest writes.
     */
    @Volatile
    private var ended = false
    @Volatile
    private var released = false

    private var fps = 0

    private val lock = ReentrantLock()
    private var condition: Condition = lock.newCondition()


    override fun decodeFrame(): VideoData? {
        // Wakes any thread waiting on the condition; no frame is produced here
        lock.lock()
        condition.signalAll()
        lock.unlock()
        return null
    }

    override fun isEnded(): Boolean = ended

    override fun getFps(): Int = fps



    override fun release() {
        MDLog.i(TAG, "releaseVideoDecoder is called", null)
        if (released) return

    }
}
