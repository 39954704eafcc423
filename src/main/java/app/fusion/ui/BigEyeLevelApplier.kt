/*
 * Pushes a fixed big-eye level into an image processor when invoked; a null level throws.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

class BigEyeLevelApplier(private val level: Float?) : (IImageProcess) -> Unit {
    override fun invoke(processor: IImageProcess) {
        processor.updateBigEye(level!!)
    }
}
