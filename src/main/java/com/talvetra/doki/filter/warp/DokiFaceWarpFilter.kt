/*
 * Supplies warp points to the base warp filter one face at a time. For each face it fills one
 * reused BeautyWarpParams from the latest MMCVInfo and that face's data, zeroes brow thickness and
 * eye size, and asks the shared FaceDetector for source and destination warp points. Warping runs
 * only while face parameters exist and no capture is in progress.
 */
package com.talvetra.doki.filter.warp

import com.core.glcore.cv.FaceDetector
import com.talvetra.doki.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams

class DokiFaceWarpFilter : BaseDokiFaceWarpFilter() {

    /**
     * Created once and reused, so each call overwrites the previous face's values.
     */
    val params by lazy {
        BeautyWarpParams()
    }

    val info by lazy {
        BeautyWarpInfo()
    }

    private fun buildParams(faceParameter: FaceParameter): BeautyWarpParams {
        // setMMCVInfo must have been given a non-null value before drawing, or these reads throw.
        params.image_width_ = mMMcvInfo!!.width
        params.image_height_ = mMMcvInfo!!.height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        params.fliped_show_ = mMMcvInfo!!.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = mMMcvInfo!!.restoreDegree
        params.rotate_degree_ = mMMcvInfo!!.cameraDegree
        params.face_warp_gradual_switch_ = true
        // Each per-face array holds exactly one entry, the current face.
        params.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams.clone())
        params.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        params.euler_angle_ = arrayOf(faceParameter.eulerAngles)
        return params
    }

    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint {
        val warpParams = buildParams(faceParameter)
        // Brow thickness and eye size are forced to 0 for every level group before the points are
        // computed.
        warpParams.warp_level_group_.forEach {
            it.brows_thickness_ = 0.0f
            it.eye_size_ = 0.0f
        }
        val ret = FaceDetector.SingletonHolder.sFaceDetector.getWarpKeyPoints(warpParams, info)
        if (ret) {
            warpPointEntity.srcPoints = info.src_warp_points_
            warpPointEntity.dstPoint = info.dst_warp_points_
        }
        return warpPointEntity
    }

    override fun warpType(): Int {
        return TYPE_SINGLE
    }

    /**
     * Returns false during capture even when faces are present, so drawSub renders the frame
     * unwarped.
     */
    override fun isWarp(): Boolean {
        return mFaceParameters != null && !mFaceParameters!!.isEmpty() && !isCapturing
    }
}
