/*
 * Coroutine block that waits one second, then hides the liquefaction pointer; cancelling the scope
 * during the delay skips the hide.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HidePointerCoroutine(private val process: IImageProcess) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(1000L)
        process.hideLiquefactionPointer()
    }
}
