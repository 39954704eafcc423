/*
 * Pushes the captured highlight level to whichever image processor it is invoked with.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

class HighlightUpdateLambda(private val level: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(imageProcess: IImageProcess) {
        imageProcess.updateHighlight(level)
    }
}
