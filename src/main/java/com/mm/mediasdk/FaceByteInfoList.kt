/*
 * Groups per-face image results; defaultIndex is the largest face's index, or -1 when there is
 * none.
 */
package com.mm.mediasdk

class FaceByteInfoList(
    val infoList: List<FaceByteInfo>,
    val defaultIndex: Int
)
