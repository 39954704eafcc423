/*
 * Holds one face's encoded aligned image bytes and its original-image rectangle.
 */
package com.mm.mediasdk

class FaceByteInfo(val faceInfo: ByteArray, val faceRect: FloatArray)
