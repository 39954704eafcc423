/*
 * Callback that sets the held matrix as the template matrix on the image processor it receives.
 */
package app.fusion.ui

import android.graphics.Matrix
import com.mm.mediasdk.IImageProcess

internal class TemplateMatrixApplier2(private val matrix: Matrix) :
    Function1<IImageProcess, Unit> {
    override fun invoke(processor: IImageProcess) {
        processor.setTemplateMatrix(matrix, true)
    }
}
