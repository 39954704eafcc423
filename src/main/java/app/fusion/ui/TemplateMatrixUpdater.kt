/*
 * Applies the held Matrix as the image client's template matrix, passing true with it.
 */
package app.fusion.ui

import android.graphics.Matrix
import com.mm.mediasdk.IImageProcess

internal class TemplateMatrixUpdater(
    private val matrix: Matrix
) : (IImageProcess) -> Unit {
    override fun invoke(imageClient: IImageProcess) {
        imageClient.setTemplateMatrix(matrix, true)
    }
}
