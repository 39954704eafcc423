/*
 * Function object that applies a fixed film grain level to an image processor.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess

class FilmGrainLevelUpdater(
    private val level: Float,
) : (IImageProcess) -> Unit {
    override fun invoke(imageProcess: IImageProcess) {
        imageProcess.updateFilmGrainLevel(level)
    }
}
