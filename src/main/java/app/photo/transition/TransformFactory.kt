/*
 * Builds a new Matrix3 on each call; it is the lazy initializer for BaseFilter's matrix.
 */
package app.photo.transition

import app.geometry.Matrix3

internal object TransformFactory: () -> Matrix3{
    override fun invoke(): Matrix3 = Matrix3()
}
