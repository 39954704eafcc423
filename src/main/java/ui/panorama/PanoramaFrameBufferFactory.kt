/*
 * Supplies a new direct ByteBuffer of frameWidth*frameHeight bytes in native byte order, twice the
 * size of the direct-buffer factory's buffer, e.g. 1920x1080 gives 2,073,600 bytes.
 */
package ui.panorama

import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PanoramaFrameBufferFactory constructor(private val view: Horizon360ScrollVideoView
) : () -> ByteBuffer {
    override fun invoke(): ByteBuffer {
        return ByteBuffer.allocateDirect(view.frameWidth * view.frameHeight).also {
            it.order(ByteOrder.nativeOrder())
        }
    }
}
