/*
 * Sets the image processor's blur mode to the item's model, passing an empty string when the item
 * or its model is null.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.mm.mediasdk.IImageProcess

internal class BlurModeApplier(private val blurModeItem: BlurModeItem?) : Function1<IImageProcess, Unit> {
    override fun invoke(imageProcess: IImageProcess) {
        imageProcess.setBlurMode(blurModeItem?.model ?: "")
    }
}
