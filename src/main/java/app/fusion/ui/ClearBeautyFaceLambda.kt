/*
 * Clears the beauty-face setting on whatever image processor it receives.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

internal object ClearBeautyFaceLambda : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.clearBeautyFace()
    }
}
