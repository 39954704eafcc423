/*
 * Encoder contract; by default an encoder is not ready and has no input surface.
 */
package app.video.x264

import android.view.Surface

abstract class VideoEncoder {
    abstract fun prepare()

    open fun isReady(): Boolean {
        return false
    }

    open fun getInputSurface(): Surface? {
        return null
    }

    abstract fun stop()
}
