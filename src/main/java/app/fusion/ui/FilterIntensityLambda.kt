package app.fusion.ui

import com.mm.mediasdk.IImageProcess

/**
 * Applies the captured amount as the filter intensity of whichever IImageProcess invokes it.
 */
class FilterIntensityLambda(
    val amount: Float,
) : Function1<IImageProcess, Unit> {

    override fun invoke(p: IImageProcess) {
        p.setFilterIntensity(amount)
    }
}
