/*
 * Sets a fixed matrix on the image process's template, always passing true.
 */
package app.fusion.ui

import android.graphics.Matrix
import com.mm.mediasdk.IImageProcess

class TemplateMatrixApplier3(
    private val matrix: Matrix
) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.setTemplateMatrix(matrix, true)
    }
}
