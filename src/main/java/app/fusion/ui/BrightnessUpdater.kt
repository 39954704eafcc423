/*
 * Pushes a signed brightness level to an image process.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import kotlin.math.abs

class BrightnessUpdater(private val level: Float) : (IImageProcess) -> Unit {
    override fun invoke(imageProcess: IImageProcess) {
        // The sign becomes the flag: -0.3 sends 0.3 and false, and zero sends 0 and false.
        imageProcess.updateBrightness(abs(level), level > 0)
    }
}
