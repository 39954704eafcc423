/*
 * Ends a video with a two-second tail. Over the last 2000 ms, a black quad fades from alpha 0 to
 * 0.5, and a looping tail video, created lazily and sized to this track, is drawn into the same
 * framebuffer. startFade must run before updateKeyframes, which dereferences the animation that
 * startFade creates.
 */
package app.photo.transition

class TailVideoTrack(tailVideoPath: String) : AnimItem() {
    companion object

    private var animation: FloatAnimation? = null
    private var alpha = 0f

    private val alphaProgram by lazy(AlphaProgramFactory)

    private val tailTrackLazy = lazy(TailVideoSourceFactory(tailVideoPath,this))
    val tailTrack by tailTrackLazy

    private val durationMs = 2000L

    override fun updateKeyframes(time: Long) {
        super.updateKeyframes(time)
        animation!!.let {
            if (it.isActive(time)) {
                // Outside the fade window, alpha keeps its last value.
                alpha = it.valueAt(time)
            }
        }
    }

    override fun onDraw() {
        alphaProgram.setUniformFloat("alpha", alpha)
        alphaProgram.draw()
    }

    override fun release() {
        super.release()
        alphaProgram.release()
        // Checking isInitialized avoids creating the tail video only to release it.
        if (tailTrackLazy.isInitialized()) {
            tailTrack.release()
        }
    }

    /**
     * The track counts as out of range only before the fade window. For example, with endTime
     * 10000, any timestamp below 8000 returns true.
     */
    override fun isOutsideTimeRange(): Boolean =
        timeStamp < endTime - durationMs

    override fun setTimeStamp(timeMills: Long) {
        timeStamp = timeMills
        // Reading tailTrack here creates the tail video on first use.
        tailTrack.setTimeStamp(timeStamp)
    }

    fun startFade(time: Long) {
        endTime = time
        // With time 10000, alpha rises linearly from 0 at 8000 to 0.5 at 10000, reaching 0.25 at
        // 9000.
        animation = FloatAnimation(0f, 0.5f, time - durationMs, time, LinearInterpolator2())
        tailTrack.apply {
            startTime = time - durationMs
            width = this@TailVideoTrack.width
            height = this@TailVideoTrack.height
        }
    }

    override fun draw() {
        super.draw()
        // The tail video draws into this track's framebuffer, on top of whatever the base draw
        // produced.
        tailTrack.frameBufferId = frameBufferId
        tailTrack.draw()
    }
}
