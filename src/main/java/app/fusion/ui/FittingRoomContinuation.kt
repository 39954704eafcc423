/*
 * Calls FittingRoom2DFragment.processMaskImage for this fragment with both other arguments null,
 * from a suspending function.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class FittingRoomContinuation(private val fragment: FittingRoom2DFragment) {

    suspend fun resume() {
        FittingRoom2DFragment.processMaskImage(fragment, null, null)
    }
}
