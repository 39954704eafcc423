/*
 * Hides the liquefaction pointer and disables liquefaction preview on the given image process.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

object LiquefactionResetAction : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.hideLiquefactionPointer()
        process.setLiquefactionPreviewEnable(false)
    }
}
