/*
 * Applies one liquefaction step to an image processor: sets the operation data, then shows the
 * pointer from the down point to the current point at the given radius.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.bean.LiquefactionData

class LiquefactionOperationApplier(
    private val operation: LiquefactionData,
    private val downX: Float,
    private val downY: Float,
    private val eX: Float,
    private val ey: Float,
    private val radius: Float
) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.setLiquefactionData(operation)
        p.showLiquefactionPointer(downX, downY, eX, ey, radius, -1)
    }
}
