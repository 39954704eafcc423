/*
 * Supplies a new direct ByteBuffer of frameWidth*frameHeight/2 bytes in native byte order, e.g.
 * 1920x1080 gives 1,036,800 bytes.
 */
package ui.panorama

import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PanoramaDirectBufferFactory constructor(private val view: Horizon360ScrollVideoView
) : () -> ByteBuffer {
    override fun invoke(): ByteBuffer {
        return ByteBuffer.allocateDirect(view.frameWidth * view.frameHeight / 2).also {
            it.order(ByteOrder.nativeOrder())
        }
    }
}
