/*
 * Contract for accepting a gesture transform matrix and supplying an orthographic matrix.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Matrix

interface GestureMatrixHandler {

    fun updateMatrix(matrix: Matrix)

    fun getOrthoMatrix(): Matrix
}
