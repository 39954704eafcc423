/*
 * Hides the liquefaction pointer on whichever image processor it is given, keeping no state.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

internal object HideLiquefactionPointerAction : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.hideLiquefactionPointer()
    }
}
