/*
 * Waits one second, unless cancelled first, and then hides the liquefaction pointer on the given
 * processor.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import kotlinx.coroutines.delay

class PointerHideCoroutine(private val process: IImageProcess) {
    suspend fun run() {
        delay(1000)
        process.hideLiquefactionPointer()
    }
}
