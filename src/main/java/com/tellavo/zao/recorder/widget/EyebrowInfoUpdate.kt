/*
 * Applies eyebrow data to an image processor when invoked: missing landmark, rotation or
 * translation data, or a null landmark calculation result, clears the eyebrow effect; otherwise
 * the computed landmarks are set.
 */
package com.tellavo.zao.recorder.widget

import com.tellavo.zao.recorder.model.EyebrowInfo
import com.talvetra.camerax.media.filter.eyebrow.EyebrowAdapter
import com.mm.mediasdk.IImageProcess

class EyebrowInfoUpdate(val eyebrowInfo: EyebrowInfo, val type: Int) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        val eyebrowLandmark = eyebrowInfo.eyebrowLandmark
        val eyebrowTransformR = eyebrowInfo.eyebrowTransformR
        val eyebrowTransformS = eyebrowInfo.eyebrowTransformS
        val eyebrowTransformT = eyebrowInfo.eyebrowTransformT
        // A null in any of these three skips the calculation entirely, so old eyebrow landmarks
        // are cleared rather than left in place.
        if (eyebrowLandmark == null || eyebrowTransformR == null || eyebrowTransformT == null) {
            process.clearEyebrow()
            return
        }
        val landmarks = EyebrowAdapter.calculateLandmarks(
            type, eyebrowInfo.affineMatrix,
            eyebrowLandmark, eyebrowTransformR,
            eyebrowTransformS, eyebrowTransformT
        )
        if (landmarks != null) {
            process.setEyebrowLandmarks(landmarks)
        } else {
            process.clearEyebrow()
        }
    }
}
