package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.bean.MaskInfo

/**
 * Applies a body-segmentation [mask] to an [IImageProcess] processor.
 */
class BodyMaskApplier(private val mask: MaskInfo) : (IImageProcess) -> Unit {

    /**
     * The mask is captured at construction, so every call applies the same mask.
     */
    override fun invoke(processor: IImageProcess) {
        processor.setBodySegmentMask(mask)
    }
}
