/*
 * Suspends until the powder room fragment's awaitRefresh returns.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomContinuation(private val fragment: PowderRoomFragment) {
    suspend fun run() {
        fragment.awaitRefresh()
    }
}
