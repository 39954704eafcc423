/*
 * Sets the given matrix as the processor's template matrix, passing true as the flag.
 */
package app.fusion.ui

import android.graphics.Matrix
import com.mm.mediasdk.IImageProcess

class TemplateMatrixApplier(private val matrix: Matrix) : (IImageProcess) -> Unit {
    override fun invoke(iImageProcess: IImageProcess): Unit {
        iImageProcess.setTemplateMatrix(matrix, true)
    }

}
