/*
 * Groups per-face matrix results; defaultIndex is the largest face's index, or -1 when there is
 * none.
 */
package com.mm.mediasdk

class FaceMatrixInfoList(
    val infoList: List<FaceMatrixInfo>,
    val defaultIndex: Int
)
