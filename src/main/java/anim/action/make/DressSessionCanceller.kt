/*
 * Stops an OffscreenVideoMaker render by detaching its finish listener first, then cancelling
 * video generation.
 */
package anim.action.make

import app.photo.transition.OffscreenVideoMaker
import com.tellavo.framework.util.Cancellable

class DressSessionCanceller(val session: OffscreenVideoMaker) : Cancellable {

    override fun cancel() {
        session.finishListener = null
        session.cancelVideoGeneration()
    }

}
