/*
 * After 500 ms, if no face was detected, cancels any pending tip job, then sets the capturing,
 * flag and updating states to true, in that order.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import coroutine.CoroutineHelper

class PowderRoomExitRoutine(private val fragment: PowderRoomFragment) {
    suspend fun run() {
        CoroutineHelper.delay(500)
        if (!fragment.isFaceDetected) {
            fragment.tipJob?.let { CoroutineHelper.cancel(it) }
            fragment.setCapturing(true)
            fragment.applyFlagAsync(true)
            fragment.setUpdating(true)
        }
    }
}
