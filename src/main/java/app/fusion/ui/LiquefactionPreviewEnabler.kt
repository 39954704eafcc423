/*
 * Turns on liquefaction preview for whatever image processor it is applied to.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

object LiquefactionPreviewEnabler : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.setLiquefactionPreviewEnable(true)
    }
}
