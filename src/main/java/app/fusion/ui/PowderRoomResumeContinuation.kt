/*
 * Calls applyFlagAsync on the host fragment with false and returns its result.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomResumeContinuation(private val host: PowderRoomFragment) {
    suspend fun invokeSuspend(): Any? {
        return PowderRoomFragment.applyFlagAsync(this.host, false)
    }
}
