/*
 * Runs segmentation on the current frame when no mask is cached or an update is requested. It
 * reports the rectangle derived from the mask to the result callback and records the elapsed time.
 * It then uploads the mask as a luminance texture on unit 3 and points the alpha uniform at that
 * unit.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.ImageFormat
import android.opengl.GLES20
import android.os.SystemClock

import com.core.glcore.util.TextureHelper
import com.talvetra.baseutil.MediaStatisticModel
import com.mm.mediasdk.filters.CompatibleSegmentFilterV2
import com.core.glcore.util.SegmentHelper

class CompatibleSegmentFilterV3 : CompatibleSegmentFilterV2() {

    override fun processSegment(w: Int, h: Int) {

        mmcvInfo?.run {

            // Without frame data the call returns before the alpha uniform is set.
            if (frameData == null) {
                return
            }

            val processWidth = width
            val processHeight = height
            if (segmentInfo == null || segmentUpdate) {
                // This is integer division: restoreDegree 0 continues, while 90 gives 1 and
                // returns, so any cached mask is not uploaded on this call.
                val degree = restoreDegree / 90
                if (degree != 0) {
                    return
                }

                val mWidth = width
                val mHeight = height
                if (isVideoMode) {
                    mmcvFrame.setFormat(ImageFormat.NV21)
                } else {
                    // 4 is the frame format used for still images
                    mmcvFrame.setFormat(4)
                    params.setSegmentParamsType(false)
                }
                mmcvFrame.setDataPtr(frameData)
                mmcvFrame.setDataLen(frameData!!.size)
                mmcvFrame.width = this.width
                mmcvFrame.height = this.height
                // The row step is width for NV21 and width * 4 otherwise, so a width of 720 gives
                // 720 or 2880.
                mmcvFrame.setStep_(if (isVideoMode) this.width else this.width * 4)
                val start = SystemClock.elapsedRealtime()
                segmentInfo = SegmentHelper2.process(mmcvFrame, params, !isVideoMode)
                segmentUpdate = SegmentHelper.getModelPath() == null

                segmentRect =
                    if (segmentInfo == null) null else getRectBySegmentInfo(mWidth, mHeight, segmentInfo, faceRects)
                resultCallback?.onSegmentRectResult(mWidth, mHeight, segmentRect)

                val cost = SystemClock.elapsedRealtime() - start
                MediaStatisticModel.getInstance().setImageDetect(cost)

                segmentUpdate = false
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            if (segmentInfo != null) {
                // Zero means no texture exists yet, so the first mask creates one and later masks
                // refill the same id.
                if (alphaTexture == 0) {
                    alphaTexture = TextureHelper.byteToLuminanceTexture(segmentInfo, processWidth, processHeight, 1)
                } else {
                    TextureHelper.byteToLuminanceTextureBytextureId(alphaTexture, segmentInfo, processWidth, processHeight)
                }
            }
            GLES20.glUniform1i(alphaHandler, 3)
        }

    }
}
