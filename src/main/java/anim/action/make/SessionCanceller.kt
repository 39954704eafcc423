/*
 * Cancels an OffscreenVideoMaker session by clearing its finish listener, then cancelling its
 * video generation.
 */
package anim.action.make

import app.photo.transition.OffscreenVideoMaker
import com.tellavo.framework.util.Cancellable

class SessionCanceller(val session: OffscreenVideoMaker) : Cancellable {

    override fun cancel() {
        session.finishListener = null
        session.cancelVideoGeneration()
    }

}
