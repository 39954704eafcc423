/*
 * Builds a new FrameBuffer on each call; it serves as the lazy initializer in BaseFilter.
 */
package app.photo.transition

import app.video.x264.FrameBuffer

internal object FrameBufferFactory : ()->FrameBuffer{
    override fun invoke(): FrameBuffer = FrameBuffer()
}
