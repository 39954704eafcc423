/*
 * Forwards one scale gesture, with the stored view size, focus point and factor, to the image
 * client's palette gesture receiver.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

internal class PaletteGestureScaler(
    private val viewWidth: Float,
    private val viewHeight: Float,
    private val focusX: Float,
    private val focusY: Float,
    private val factor: Float
) : (IImageProcess) -> Unit {
    override fun invoke(imageClient: IImageProcess) {
        imageClient.getPaletteGestureReceiver()?.onScale(
            viewWidth,
            viewHeight,
            focusX,
            focusY,
            factor
        )
        // The render refresh runs even when the client has no gesture receiver.
        imageClient.refreshRender()
    }
}
