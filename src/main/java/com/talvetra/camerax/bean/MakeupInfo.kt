/*
 * Bundles the transform arrays, source and face bitmaps, smoothing data, masks and optional
 * eyebrow and eyelid data needed for one makeup application. Callers can use isValid to check that
 * the required bitmaps are still usable before drawing with them.
 */
package com.talvetra.camerax.bean

import android.graphics.Bitmap
import com.mm.mediasdk.SmoothInfo

/**
 * 妆容信息
 */
data class MakeupInfo(val matrix: FloatArray,
                      val originSize: FloatArray,
                      val faceSize: FloatArray,
                      val bg: Bitmap,
                      val face: Bitmap,
                      val targetColorFace: Bitmap,
                      val skBg: SmoothInfo,
                      val skFace: SmoothInfo,
                      val skTFace: SmoothInfo,
                      val mouthMask: Bitmap,
                      val eyelidMask: Bitmap?,
                      val eyebrowEnabled: Boolean,
                      val userImgSmoothEyebrowLandmarks: FloatArray?,
                      val makeupImgSmoothEyebrowLandmarks: FloatArray?,
                      val eyeColorLandmarks: FloatArray?,
                      val oCEyelid: Bitmap?,
                      val tCEyelid: Bitmap?,
                      val oMCEyelid: Bitmap?,
                      val tMCEyelid: Bitmap?) {
    /**
     * Only the four non-null bitmaps are checked; the nullable eyelid bitmaps are not, so a
     * recycled eyelid bitmap still yields true.
     */
    fun isValid(): Boolean = !bg.isRecycled
            && !face.isRecycled
            && !targetColorFace.isRecycled
            && !mouthMask.isRecycled
}
