/*
 * Forwards a captured, possibly null eye-color intensity to whichever image processor it is
 * invoked with.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

internal class EyeColorIntensityUpdater(private val intensity: Float?) : (IImageProcess) -> Unit {
    override fun invoke(processor: IImageProcess) = processor.updateEyeColorIntensity(intensity)
}
