/*
 * Builds a new Matrix4 on each call; it is the lazy initializer for BaseFilter's projection.
 */
package app.photo.transition

import app.geometry.Matrix4

internal object ProjectionFactory : () -> Matrix4{
    override fun invoke(): Matrix4 = Matrix4()
}
