/*
 * Callable object that calls updateLipstick with true and both other arguments null.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

object EnableLipstickAction : (@JvmSuppressWildcards IImageProcess) -> Unit {

    override fun invoke(p: IImageProcess) {
        p.updateLipstick(null, null, true)
    }
}
