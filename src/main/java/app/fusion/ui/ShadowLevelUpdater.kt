/*
 * Function object that passes its fixed level to the processor's shadow update.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

class ShadowLevelUpdater(
    private val level: Float,
) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.updateShadow(level)
    }
}
