/*
 * Calls release on the muxer it was given each time it is invoked.
 */
package app.fusion.task

import app.photo.transition.Muxer

class MuxerReleaseAction(private val muxer: Muxer) : () ->Unit {

    override fun invoke() {
        muxer.release()
    }

}
