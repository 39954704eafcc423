/*
 * Sets the muxer's stopped flag when invoked; it releases nothing.
 */
package app.fusion.task

import app.photo.transition.Muxer

class MuxerMarkStoppedAction(private val muxer: Muxer) : () ->Unit {

    override fun invoke() {
        muxer.stopped = true
    }
}
