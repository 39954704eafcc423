/*
 * Keeps per-face parameters and a shared warp parameter block in step with each camera frame's
 * face-tracking info. updateMMCVInfo runs once per frame. It clears the map when the face count or
 * the first face's tracking id changes, and it creates a FaceParameter for the first face after
 * such a reset. It then refreshes that face's landmarks, warp levels and makeup and copies them
 * into mBeautyWarpParams. release empties both the map and the count.
 */
package com.talvetra.doki.media

import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpParams
import java.util.concurrent.ConcurrentHashMap

class NewFilterConfigHelper {

    /**
     * Face parameters keyed by tracking id. In this class, only updateFaceParameter adds entries.
     */
    @JvmField
    var mFilterMap = ConcurrentHashMap<Int, FaceParameter>()

    /**
     * A single instance reused across frames, whose fields updateBeautyWarpParams overwrites in
     * place.
     */
    @JvmField
    val mBeautyWarpParams = BeautyWarpParams()
    /**
     * The maxFaceCnt recorded when face parameters were last created, or 0 after a reset or
     * release. Comparing it with the new frame's count decides whether to create them again.
     */
    @JvmField
    var mFaceCount = 0

    /**
     * Falls back to a new FaceParameter that is not put into mFilterMap, so values set on it are
     * not returned by getFaceParameters.
     */
    private fun findFaceParameter(trackerId: Int): FaceParameter {
        return mFilterMap[trackerId] ?: FaceParameter()
    }

    /**
     * 用于创建人脸参数对象并存入mFilterMap
     */
    private fun updateFaceParameter(mmcvInfo: MMCVInfo) {
        val cameraInfo = mmcvInfo.videoInfo.facesinfo_[0]
        // True for restoreDegree 90 or 270 (90 % 90 == 0 and 90 % 180 == 90) and false for 0 or
        // 180. When true, the preview width and height are swapped.
        val swapBounds = mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0
        // If the first face entry is null, nothing is created or stored.
        cameraInfo?.let {
            FaceParameter().apply {
                landMark104 = cameraInfo.landmarks_104_
                landMark137 = cameraInfo.landmarks_137_
                eulerAngles = cameraInfo.euler_angles_
                faceID = cameraInfo.tracking_id_
                previewWidth = if (swapBounds) mmcvInfo.height else mmcvInfo.width
                previewHeight = if (swapBounds) mmcvInfo.width else mmcvInfo.height
                pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(landMark104!!, previewWidth, previewHeight, pointVertexCoord104)
                // The 137-point landmarks are optional, so their vertex and point arrays are
                // computed only when present, while the 104-point landmarks are dereferenced
                // unconditionally.
                landMark137?.let {
                    pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(landMark137!!, previewWidth, previewHeight, pointVertexCoord137)
                    pointLandMark137 = FaceTriangulation.landMarkToPoint(landMark137!!, previewWidth, previewHeight, pointLandMark137)
                }
                pointLandMark104 = FaceTriangulation.landMarkToPoint(landMark104!!, previewWidth, previewHeight, pointLandMark104)
                // 存入parameter
                mFilterMap[cameraInfo.tracking_id_] = this
            }
        }
    }

    /**
     * 根据人脸个数更新BeautyWarpParam的工作
     */
    private fun updateBeautyWarpParams(mmcvInfo: MMCVInfo, warpConfig: IFaceWarpConfig, makeupConfig: IMakeupConfig) {
        // Returns without touching mBeautyWarpParams when there is no video info or no face, so
        // the previous frame's values remain.
        if (mmcvInfo.videoInfo == null || mmcvInfo.maxFaceCnt == 0) return
        val cameraInfo = mmcvInfo.videoInfo.facesinfo_
        if (!cameraInfo.isNullOrEmpty()) {
            val iw = mmcvInfo.width
            val ih = mmcvInfo.height
            mBeautyWarpParams.image_width_ = iw
            mBeautyWarpParams.image_height_ = ih
            mBeautyWarpParams.is_stable_ = false
            mBeautyWarpParams.multifaces_switch_ = true
            mBeautyWarpParams.fliped_show_ = mmcvInfo.isFrontCamera
            mBeautyWarpParams.warp_type_ = 10
            mBeautyWarpParams.restore_degree_ = mmcvInfo.restoreDegree
            mBeautyWarpParams.rotate_degree_ = mmcvInfo.cameraDegree
            mBeautyWarpParams.face_warp_gradual_switch_ = true
            // Each array has one slot because only face index 0 is filled below.
            mBeautyWarpParams.warp_level_group_ = arrayOfNulls(1)
            mBeautyWarpParams.landmarks104_ = arrayOfNulls(1)
            mBeautyWarpParams.euler_angle_ = arrayOfNulls(1)
            // The warp block keeps the unswapped iw and ih, while the face coordinates below use
            // the swapped size. For example, a 1280x720 frame at restoreDegree 90 is mapped
            // against 720x1280.
            val swapBounds = mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0
            val width = if (swapBounds) ih else iw
            val height = if (swapBounds) iw else ih
            val maxFaceCount = 1
            // 目前只处理第一张脸
            for (i in 0 until maxFaceCount) {
                val face = cameraInfo[i]
                val parameter = findFaceParameter(face.tracking_id_)
                parameter.apply {
                    xCameraWarpLevelParams = warpConfig.transformFaceWarpConfig()
                    makeUp = makeupConfig.getMakeup()
                    landMark104 = face.landmarks_104_
                    landMark137 = face.landmarks_137_
                    eulerAngles = face.euler_angles_
                    faceBoundArray = face.face_rect_
                    pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(landMark104!!, width, height, pointVertexCoord104)
                    // 137
                    if (landMark137 != null) {
                        pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(landMark137!!, width, height, pointVertexCoord137)
                        pointLandMark137 = FaceTriangulation.landMarkToPoint(landMark137!!, width, height, pointLandMark137)
                    }
                    pointLandMark104 = FaceTriangulation.landMarkToPoint(landMark104!!, width, height, pointLandMark104)
                    faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(face.landmarks_104_, faceWarpLandMark104)
                    mBeautyWarpParams.landmarks104_ [i] = faceWarpLandMark104
                    mBeautyWarpParams.euler_angle_ [i] = face.euler_angles_
                    // eye_size_ is zeroed on the object returned by clone() and stored in the warp
                    // group, not set through xCameraWarpLevelParams.
                    mBeautyWarpParams.warp_level_group_ [i] = xCameraWarpLevelParams.clone()
                    mBeautyWarpParams.warp_level_group_ [i].eye_size_ = 0f
                }
            }
        }
    }

    fun getFaceParameters(): MutableCollection<FaceParameter> {
        return mFilterMap.values
    }

    fun release() {
        // With mFaceCount back at 0, the next frame that has faces creates its face parameter
        // again.
        mFilterMap.clear()
        mFaceCount = 0
    }

    fun updateMMCVInfo(mmcvInfo: MMCVInfo, faceWarpConfig: IFaceWarpConfig, makeupConfig: IMakeupConfig) {
        // The map is rebuilt whenever the face count or the tracked first face changes, so entries
        // for faces that have gone are dropped.
        if (mmcvInfo.videoInfo == null || mmcvInfo.maxFaceCnt == 0 || mFaceCount != mmcvInfo.maxFaceCnt ||
            mmcvInfo.videoInfo.facesinfo_?.getOrNull(0)?.let { !mFilterMap.containsKey(it.tracking_id_) } == true) {
            mFilterMap.clear()
            mFaceCount = 0
        }
        // Runs only after a reset, so face parameters are created once per reset;
        // later frames only refresh them in updateBeautyWarpParams.
        if (mFaceCount != mmcvInfo.maxFaceCnt) {
            // Suppose one frame has 1 face and the next reports 2. The map is cleared and
            // mFaceCount set to 0, so this branch builds the first face's parameter and stores 2.
            // A later frame with 2 faces and the same first tracking id skips both steps. A frame
            // with 0 faces resets the map, and mFaceCount stays at 0 here.
            updateFaceParameter(mmcvInfo)
            mFaceCount = mmcvInfo.maxFaceCnt
        }
        updateBeautyWarpParams(mmcvInfo, faceWarpConfig, makeupConfig)
    }

}
