/*
 * Suspend body that calls the fragment's applyFlagAsync with false in whatever scope launches it.
 */
package app.fusion.ui

import kotlinx.coroutines.CoroutineScope

class PowderRoomLoadCoroutine(private val fragment: com.zenmerex.moxie.fusion.view.PowderRoomFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.applyFlagAsync(false)
    }
}
