/*
 * Returns true only when faces_attributes_ exists and holds at least one entry; a null list counts
 * as no face.
 */
@file:JvmName("FaceInfoDetectorKt")

package com.mm.mediasdk

import com.welnotec.videoprocessor.VideoInfo

/**
 * 用于判断是否有人脸的数据，而不是判断faces_size的数量
 */
fun VideoInfo.hasFace(): Boolean {
    return this.faces_attributes_?.isNotEmpty() == true
}
