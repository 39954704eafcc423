/*
 * Creates a new MoxieVideoController per call; VideoEncoderWrapper invokes it lazily.
 */
package video.decoder

import com.zenmerex.moxie.video.MoxieVideoController

object EncoderControllerProvider : () -> MoxieVideoController{
    override fun invoke(): MoxieVideoController = MoxieVideoController()
}
