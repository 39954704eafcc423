/*
 * Lazy-initializer source that creates a new MoxieVideoController on each call.
 */
package video.decoder

import com.zenmerex.moxie.video.MoxieVideoController

internal object DecoderControllerProvider : () -> MoxieVideoController {
    override fun invoke(): MoxieVideoController = MoxieVideoController()
}
