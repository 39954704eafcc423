/*
 * Holds one face's alignment matrix and its original-image rectangle.
 */
package com.mm.mediasdk

class FaceMatrixInfo(val matrix: FloatArray, val faceRect: FloatArray)
