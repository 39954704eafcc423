/*
 * Suspends on the fragment's persistPathAsync with a null argument and returns its result.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomSuspendContinuation(
    private val fragment: PowderRoomFragment
) {
    suspend fun resume(): Any {
        return fragment.persistPathAsync(null)
    }
}
