/*
 * Stateless action: hides the liquefaction pointer, then turns off the liquefaction preview on the
 * given processor.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

object LiquefactionResetLambda : Function1<IImageProcess, Unit> {
    override fun invoke(imageProcess: IImageProcess) {
        imageProcess.hideLiquefactionPointer()
        imageProcess.setLiquefactionPreviewEnable(false)
    }
}
