package app.fusion.ui

import android.graphics.Matrix

import com.mm.mediasdk.IImageProcess

/**
 * Sets the captured matrix as the template matrix of the invoking IImageProcess, passing true.
 */
class TemplateMatrixLambda(
    val matrix: Matrix,
) : Function1<IImageProcess, Unit> {

    override fun invoke(p: IImageProcess) {
        p.setTemplateMatrix(matrix, true)
    }
}
