/*
 * Sends a rotation gesture to the image processor's palette and then redraws.
 */
package app.fusion.ui

import com.tellavo.framework.view.RotationGestureDetector
import com.mm.mediasdk.IImageProcess

internal class PaletteRotateAction(
    private val viewWidth: Float,
    private val viewHeight: Float,
    private val detector: RotationGestureDetector,
    private val angle: Float
) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        // View size, the detector's focus point and the angle go to the palette receiver; when
        // that receiver is null the rotation is skipped.
        p.paletteGestureReceiver?.onRotate(viewWidth, viewHeight, detector.focusX, detector.focusY, angle)
        // The render is refreshed either way.
        p.refreshRender()
    }
}
