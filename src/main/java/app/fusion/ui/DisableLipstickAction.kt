/*
 * Callable object that calls updateLipstick with false and both other arguments null.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

object DisableLipstickAction : (@JvmSuppressWildcards IImageProcess) -> Unit {

    override fun invoke(p: IImageProcess) {
        p.updateLipstick(null, null, false)
    }
}
