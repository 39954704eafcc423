/*
 * Function object that sets the held matrix as the template matrix on whichever processor it
 * receives.
 */
package app.fusion.ui

import android.graphics.Matrix
import com.mm.mediasdk.IImageProcess

class TemplateMatrixSetter(private val matrix: Matrix) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.setTemplateMatrix(matrix, true)
    }
}
