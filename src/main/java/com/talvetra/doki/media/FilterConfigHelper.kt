/*
 * Holds the beauty, makeup and face-info settings for a single user and turns each frame's
 * face-detection result into the warp parameters passed to the renderer. Each frame enters through
 * setMMCVInfo. When the detected face count changes, updateFaceParameter rebuilds the live map
 * mFilterMap and updateFilterConfig restores saved settings from mCacheFilterMap; buildParams then
 * fills the shared params object with landmarks, angles and per-face warp levels. Slider, makeup
 * and callback methods write into both maps under a user key, so the cached copy outlives
 * clearFilterMap and is reapplied when faces return. Makeup requested before any entry has been
 * cached is parked in a pending list and replayed on a later frame.
 */
package com.talvetra.doki.media

import android.text.TextUtils
import android.util.Log
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.media.entity.BeautyFaceID
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
import com.talvetra.doki.media.entity.BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
import com.talvetra.doki.media.entity.FaceBeautyParams
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeUp
import com.talvetra.doki.media.entity.MakeupLayer
import com.welnotec.SingleFaceInfo
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.XCameraWarpLevelParams
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 滤镜配置帮助类
 */
class FilterConfigHelper {

    //存储所有参数
    private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()

    //缓存之前的参数，用来配置mFilterMap
    private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    //滤镜设置结构体
    var info: BeautyWarpInfo = BeautyWarpInfo()
    /**
     * One output object reused for every frame. buildParams overwrites its scalar fields and
     * reallocates its three per-face arrays at the current face count. Callers holding a reference
     * therefore see the latest frame's values, not a snapshot.
     */
    val params: BeautyWarpParams = BeautyWarpParams()

    // 换装列表
    private val mTempLayerList = CopyOnWriteArrayList<MakeupLayer>()
    /**
     * Progress stored alongside mTempLayerList by changeBeautyMakeup while no cached entry exists.
     * setMMCVInfo passes both back to changeBeautyMakeup and then resets this to 0.
     */
    private var mTempLayerProgress = 0

    /**
     * Face count the maps were last rebuilt for. setMMCVInfo compares it with the frame's maximum
     * face count to decide whether to rebuild. clearFilterMap and destroy reset it to 0, so the
     * next frame with faces forces a rebuild.
     */
    var faceCount = 0

    /**
     * USER_ID is the only key written into mFilterMap and the key every public setter forwards, so
     * all faces share one settings slot. It is a var: changing it redirects later writes and
     * lookups, while entries stored under the old value stay where they are.
     */
    companion object {

        /**
         * 只支持一人使用
         */
        var USER_ID = "USER_ID"

        /**
         * Exposed to Java as a static getInstance(). The object is built once by the holder below,
         * and JVM class initialization runs that construction a single time.
         */
        @JvmStatic
        val instance = SingletonHolder.sInstance

    }

    private object SingletonHolder {
        val sInstance = FilterConfigHelper()
    }


    /**
     * 清空
     */
    fun destroy() {
        // Unlike clearFilterMap, this also empties mCacheFilterMap and the pending makeup, so no
        // saved settings remain to be restored when faces are detected again.
        mFilterMap.clear()
        faceCount = 0
        mCacheFilterMap.clear()
        mTempLayerList.clear()
        mTempLayerProgress = 0
    }

    /**
     * 根据算法结果更新算法参数
     *
     * @param mmcvInfo 实时的mmcvInfo
     */
    fun config(mmcvInfo: MMCVInfo) {

        //更新算法配置参数
        buildParams(mmcvInfo)
    }


    /**
     * Linear scan by tracking id that stops at the first match and returns null when no entry has
     * that faceID. findFaceParameter differs: it keeps the last match and falls back to a new
     * object.
     */
    fun getFaceParameterFromMap(trackId: Int): FaceParameter? {
        var p: FaceParameter? = null
        for ((_, value) in mFilterMap) {
            if (value.faceID == trackId) {
                p = value
                break
            }
        }
        return p
    }

    /**
     * Returns the ConcurrentHashMap's live values view, not a copy. It reflects later puts and
     * clears, and iterating it while another thread edits the map does not throw
     * ConcurrentModificationException.
     */
    fun getFaceParameters(): Collection<FaceParameter> {
        return mFilterMap.values
    }

    /**
     * Collects the entries whose detection flag is complete into a separate list. The returned
     * list is a fresh copy, so later changes to mFilterMap do not show up in it.
     */
    fun getFaceDetectCompleteParameters(): Collection<FaceParameter> {
        var list = arrayListOf<FaceParameter>()
        mFilterMap.values.forEach {
            if (it.isFaceDetectComplete) {
                list.add(it)
            }
        }
        return list.toMutableList()
    }

    /**
     * Scans every entry without stopping early and returns true if at least one is flagged as an
     * error face. An empty map gives false. buildParams calls this once per face on every frame.
     */
    fun hasErrorFace(): Boolean {
        var result = false
        getFaceParameters().forEach {
            if (it.isErrorFace) {
                result = true
            }
        }
        return result
    }

    /**
     * @param mmcvInfo 实时的mmcvInfo
     * @return 返回算法参数[BeautyWarpParams]
     * 通过mmcvInfo更新算法参数BeautyWarpParams
     */
    private fun buildParams(mmcvInfo: MMCVInfo): BeautyWarpParams? {
        // With no video info or an empty face list, the method returns before touching params, so
        // the previous frame's values stay in it. config ignores the return value either way.
        if (mmcvInfo.videoInfo == null || mmcvInfo.videoInfo.facesinfo_ == null || mmcvInfo.videoInfo.facesinfo_.size == 0) {
            return null
        }

        val width = mmcvInfo.width
        val height = mmcvInfo.height
        params.image_width_ = width
        params.image_height_ = height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        // The flip flag follows the camera facing reported for this frame; restore and rotate
        // degrees are also copied straight from the frame.
        params.fliped_show_ = mmcvInfo.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = mmcvInfo.restoreDegree
        params.rotate_degree_ = mmcvInfo.cameraDegree
        params.face_warp_gradual_switch_ = true

        // All three per-face arrays are allocated fresh at the face count on each frame, so index
        // i always lines up with facesinfo_[i]. Slots start as null and the loop below fills every
        // one.
        params.warp_level_group_ = arrayOfNulls<XCameraWarpLevelParams>(mmcvInfo.videoInfo.facesinfo_.size)
        params.landmarks104_ = arrayOfNulls<FloatArray>(mmcvInfo.videoInfo.facesinfo_.size)
        params.euler_angle_ = arrayOfNulls<FloatArray>(mmcvInfo.videoInfo.facesinfo_.size)
        val degree = params.restore_degree_
        val width2: Int
        val height2: Int
        // A restore angle of 90 or 270 swaps width and height, while 0 or 180 keeps them. For
        // example, a 720x1280 frame at 90 degrees has its landmarks mapped onto 1280x720. -90 also
        // swaps, since its remainders are 0 and -90.
        if (degree % 90 == 0 && degree % 180 != 0) { // 宽高反转
            width2 = height
            height2 = width
        } else { // 宽高不反转
            width2 = width
            height2 = height
        }
        // Each face is matched to its stored parameter by tracking id, refreshed with this frame's
        // geometry, and written into slot i of the params arrays.
        for (i in mmcvInfo.videoInfo.facesinfo_.indices) {
            val singleFaceInfo = mmcvInfo.videoInfo.facesinfo_[i]

            // When no stored entry carries this tracking id, this returns a new FaceParameter that
            // is not in mFilterMap. The writes below then only feed this frame's params and are
            // not kept between frames.
            val faceParameter = findFaceParameter(singleFaceInfo.tracking_id_)

            // landmarks_104_ must be non-null, because the !! conversions below throw otherwise.
            // The 137-point set is optional and is only converted when present.
            faceParameter.landMark104 = singleFaceInfo.landmarks_104_
            faceParameter.landMark137 = singleFaceInfo.landmarks_137_
            faceParameter.setEulerAngles(singleFaceInfo.euler_angles_)
            faceParameter.setFaceBoundArray(singleFaceInfo.face_rect_)
            //顶点信息
            faceParameter.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark104!!, width2, height2, faceParameter.pointVertexCoord104)
            if (faceParameter.landMark137 != null) {
                faceParameter.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark137!!, width2, height2, faceParameter.pointVertexCoord137)
                faceParameter.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceParameter.landMark137!!, width2, height2, faceParameter.pointLandMark137)
            }
            faceParameter.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceParameter.landMark104!!, width2, height2, faceParameter.pointLandMark104)
            // Each conversion receives the field's previous array as its last argument, and its
            // result replaces the field. faceWarpLandMark104 is the form placed into
            // params.landmarks104_.
            faceParameter.faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(singleFaceInfo.landmarks_104_, faceParameter.faceWarpLandMark104)

            // These assignments store array references: params.landmarks104_[i] and the entry's
            // faceWarpLandMark104 are the same array, and the Euler angles are the detector's own
            // array.
            this.params.landmarks104_[i] = faceParameter.faceWarpLandMark104
            this.params.euler_angle_[i] = singleFaceInfo.euler_angles_
            if (hasErrorFace()) {
                // When any face is flagged as an error face, the warp levels are taken by position
                // from mFilterMap's values and used by reference, not cloned. That lookup assumes
                // mFilterMap holds at least i+1 entries. Because updateFaceParameter collapses
                // everything to one key, faces beyond the stored entries use their own parameters.
                this.params.warp_level_group_[i] = getFaceParameters().elementAtOrNull(i)?.xCameraWarpLevelParams ?: faceParameter.xCameraWarpLevelParams
            } else {
                // On the normal path each face gets a clone of its stored warp levels. eye_size_
                // is zeroed only on that clone, so the big-eye value kept in the map is left
                // intact for later frames.
                this.params.warp_level_group_[i] = faceParameter.xCameraWarpLevelParams.clone()
                params.warp_level_group_[i]?.eye_size_ = 0f
            }
        }
        return this.params
    }

    private fun changeToCustom(id: String) {
    }

    /**
     * 更新MMCVInfo
     */
    fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        // A frame without video info, or with a maximum face count of 0, drops the live entries
        // and resets faceCount to 0. mCacheFilterMap is kept, so the user's settings can be
        // restored when a face reappears.
        if (mmcvInfo.videoInfo == null || mmcvInfo.getMaxFaceCnt() == 0) {
            clearFilterMap()
        }
        //需要根据脸型数量更新FaceParameter，使一个脸型数据对应一个FaceParameter
        if (faceCount != mmcvInfo.getMaxFaceCnt()) {
            // Rebuilding must come before the restore, because updateFilterConfig looks each face
            // up by tracking id in the freshly rebuilt mFilterMap. For example, going from 0 to 1
            // face creates a new entry, then copies the cached style, warp levels and makeup onto
            // it.
            updateFaceParameter(mmcvInfo)
            //如果是更换了脸型数量，把mCacheFilterMap中的Filter信息更新到mFilterMap中
            updateFilterConfig(mmcvInfo)
            // Recorded after both steps, so the rebuild runs only on frames where the count
            // differs; a steady count goes straight to config.
            faceCount = mmcvInfo.getMaxFaceCnt()
        }

        // 滤镜配置
        config(mmcvInfo)

        // 换装列表
        if (mmcvInfo.getMaxFaceCnt()>0 && mFilterMap.size > 0 && mTempLayerList.size > 0) {
            // Pending makeup is replayed only once a face is present and mFilterMap has an entry.
            // By then updateFilterConfig has seeded mCacheFilterMap on the rebuild, so the call
            // applies the layers rather than parking them again.
            changeBeautyMakeup(mTempLayerList, mTempLayerProgress)
            mTempLayerList.clear()
            mTempLayerProgress = 0
        }
    }


    /**
     * 更新参数
     */
    fun updateFilterConfig(mmcvInfo: MMCVInfo) {
        // Runs the single-face restore for every face in the frame with isFirst set. After the
        // rebuild only one entry remains, so faces whose tracking id does not match it find
        // nothing and are skipped.
        for (singleFaceInfo in mmcvInfo.videoInfo.facesinfo_) {
            updateFilterConfig(singleFaceInfo, true)
        }
    }

    /**
     * 重置Filter参数
     *
     */
    fun clearFilterMap() {
        // Leaves mCacheFilterMap and the pending makeup untouched, which is what lets settings
        // survive frames without faces.
        mFilterMap.clear()
        faceCount = 0
    }

    /**
     * 把人脸检测的算法数据更新到mFilterMap中
     *
     * @param singleFaceInfo 人脸数据
     * @param isFirst        是否是人脸检测时执行的更新
     */
    fun updateFilterConfig(singleFaceInfo: SingleFaceInfo, isFirst: Boolean) {
        // An empty result means no stored entry has this tracking id, and the method then does
        // nothing.
        val userIdFromMap = getUserIdFromMap(singleFaceInfo.tracking_id_)
        if (!TextUtils.isEmpty(userIdFromMap)) {
            val faceParameter = mFilterMap.get(userIdFromMap)
            //使用清除mFilterMap之前的滤镜信息，更新新的mFilterMap，
            if (faceParameter != null) {
                // With a cached entry, its user-facing state is copied onto the live parameter:
                // style, warp levels, makeup, face info, corner points and the two data fields.
                // Landmarks from the new detection are kept. Without a cached entry, the live
                // parameter itself becomes the cache entry, so from then on both maps hold the
                // same object.
                if (mCacheFilterMap.containsKey(USER_ID)) {
                    val filterParameter = mCacheFilterMap[USER_ID]!!
                    //从mCacheFilterMap中获取之前的滤镜参数信息
                    faceParameter.setUserId(filterParameter.getUserId())
                    faceParameter.setStyle(filterParameter.getStyle())
                    faceParameter.setStyleId(filterParameter.getStyleId())
                    faceParameter.setStyleVersion(filterParameter.getStyleVersion())
                    faceParameter.xCameraWarpLevelParams = filterParameter.xCameraWarpLevelParams
                    faceParameter.setMakeUp(filterParameter.getMakeUp())
                    Log.d("MMEdiaSDK", "[FilterConfigHelper updateFilterConfig] ")
                    faceParameter.isParamsChanged = filterParameter.isParamsChanged
                    faceParameter.topLeft = filterParameter.topLeft
                    faceParameter.topRight = filterParameter.topRight
                    faceParameter.bottomLeft = filterParameter.bottomLeft
                    faceParameter.bottomRight = filterParameter.bottomRight
                    faceParameter.age = filterParameter.age
                    faceParameter.gender = filterParameter.gender
                    faceParameter.recognizeNum = filterParameter.recognizeNum
                    faceParameter.setSkinQuality(filterParameter.getSkinQuality())
                    faceParameter.faceShape = filterParameter.faceShape
                    // isFirstDetect follows the caller's flag, isApplicationFirstDetect is
                    // cleared, and createTime is stamped now. The entry is marked
                    // detection-complete, and getFaceDetectCompleteParameters selects by that
                    // flag; this only happens on this cached branch.
                    faceParameter.isFirstDetect = isFirst
                    faceParameter.isApplicationFirstDetect = false
                    faceParameter.isFaceDetectComplete = true
                    faceParameter.createTime = System.currentTimeMillis()

                    faceParameter.data1k  = filterParameter.data1k
                    faceParameter.data10k = filterParameter.data10k
                } else {
                    mCacheFilterMap[USER_ID] = faceParameter
                }

                // Re-files the entry under USER_ID. In the flow through setMMCVInfo the key found
                // is already USER_ID, so this amounts to putting the same object back.
                mFilterMap.remove(userIdFromMap)
                //重新更新mFilterMap
                mFilterMap[USER_ID] = faceParameter
            }
        }
    }


    /**
     * 更新[mFilterMap]
     *
     * @param mmcvInfo 识别结果
     */
    private fun updateFaceParameter(mmcvInfo: MMCVInfo) {
        // facesinfo_ is read without a null check, so callers must ensure video info and its face
        // list are present. setMMCVInfo reaches here only when the face count changed.
        val faceInfoList = mmcvInfo.videoInfo.facesinfo_
        val tempMap = HashMap<String, FaceParameter>(faceInfoList.size)
        //检查faceInfoList中的人脸信息是否已存在
        for (singleFaceInfo in faceInfoList) {
            var hasTheSameConfig = false
            val faceParameter = FaceParameter()
            faceParameter.landMark104 = singleFaceInfo.landmarks_104_
            faceParameter.landMark137 = singleFaceInfo.landmarks_137_
            faceParameter.setEulerAngles(singleFaceInfo.euler_angles_)
            // The tracking id is what later frames and the other lookups match on to recognize the
            // same face.
            faceParameter.faceID = singleFaceInfo.tracking_id_
            faceParameter.detectTime = System.currentTimeMillis()

            //设置人脸框颜色
            if (faceInfoList.size > 1) {
                faceParameter.finderColor = "#FFFFFF"
            } else {
                faceParameter.finderColor = ""
            }
            // Same swap rule as buildParams: restore angles of 90 or 270 make the preview size
            // height by width, so 720x1280 becomes 1280x720.
            val restoreDegree = mmcvInfo.restoreDegree
            val isHorizontal = restoreDegree % 90 == 0 && restoreDegree % 180 != 0
            faceParameter.previewWidth = if (isHorizontal) mmcvInfo.height else mmcvInfo.width
            faceParameter.previewHeight = if (isHorizontal) mmcvInfo.width else mmcvInfo.height
            faceParameter.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark104!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointVertexCoord104)
            if (faceParameter.landMark137 != null) {
                faceParameter.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceParameter.landMark137!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointVertexCoord137)
                faceParameter.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceParameter.landMark137!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointLandMark137)
            }
            faceParameter.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceParameter.landMark104!!, faceParameter.previewWidth, faceParameter.previewHeight, faceParameter.pointLandMark104)
            // A stored entry with the same tracking id is updated in place with the fresh geometry
            // and kept under its existing key. Its beauty, makeup and face-info settings therefore
            // carry over, and the freshly built faceParameter is discarded.
            for ((key, value) in mFilterMap) {
                if (value.faceID == faceParameter.faceID) {
                    //人脸数据已存在时
                    hasTheSameConfig = true
                    //更新人脸参数的最新数据
                    value.landMark104 = faceParameter.landMark104
                    value.landMark137 = faceParameter.landMark137
                    value.setEulerAngles(faceParameter.getEulerAngles())
                    value.previewWidth = faceParameter.previewWidth
                    value.previewHeight = faceParameter.previewHeight
                    if (!value.isFaceDetectComplete) {
                        value.finderColor = faceParameter.finderColor
                    }
                    //放到MAP中，此时没有清除
                    tempMap[key] = value
                    break
                }
            }
            // A face with no match is treated as new and gets a random UUID, used both as its
            // userId and as its tempMap key.
            if (!hasTheSameConfig) {
                val userId = UUID.randomUUID().toString()
                faceParameter.userId = userId
                //不存在，说明是新的人脸，直接放到MAP中
                tempMap[userId] = faceParameter
            }
        }
        //清除老数据
        mFilterMap.clear()
        //老数据和新数据都以USER_ID加入MAP
        for (entry in tempMap.entries) {
            // Every value is put under the same USER_ID key, so each put replaces the one before.
            // mFilterMap ends with one entry, whichever tempMap yields last in its HashMap order.
            // For example, three faces give three tempMap entries but a single map entry.
            mFilterMap[USER_ID] = entry.value
        }
        tempMap.clear()
    }

    /**
     * Public entry for slider changes; it always targets the USER_ID slot in both maps.
     */
    fun changeBeautyFaceValue(id: String, progress: Int) {
        changeBeautyFaceValue(id, USER_ID, progress)
    }

    /**
     * 更新滤镜Params参数
     *
     * @param id      滤镜参数ID
     * @param userId  用户ID
     * @param progess 滤镜参数百分比
     */
    private fun changeBeautyFaceValue(id: String, userId: String, progess: Int) {
        // Progress is divided by 100, giving 0.5 for a progress of 50. Twelve ids double the
        // result, so 50 becomes 1.0: jaw, chin, forehead, eye tilt, eye distance, the five nose
        // controls and the two lip controls. An id matching none of the branches changes nothing.
        if (id == BeautyFaceID.SKIN) { //磨皮
            changeSkin(userId, (progess / 100f))
        } else if (id == BeautyFaceID.SKIN_COLOR) { //美白
            changeSkinWhitening(userId, (progess / 100f))
        } else if (id == BeautyFaceID.NASOLABIAL_FOLDS) { //法令纹
            changeNasolabialFolds(userId, (progess / 100f))
        } else if (id == BeautyFaceID.THIN_FACE) { //瘦面
            changeThinFace(userId, (progess / 100f))
        } else if (id == BeautyFaceID.JAW_SHAPE) { //瘦下颚
            changeJawShape(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.CHIN_LENGTH) { // 下巴
            changeChinLength(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.FOREHEAD) { // 额头
            changeForehead(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.SHORTEN_FACE) { //缩短脸型
            changeShortenFace(userId, (progess / 100f))
        } else if (id == BeautyFaceID.FACE_WIDTH) { //提升脸型
            changeFaceWidth(userId, (progess / 100f))
        } else if (id == BeautyFaceID.EYE_SPARKLE) { //眼睛明亮
            changeEyeSparkle(userId, (progess / 100f))
        } else if (id == BeautyFaceID.BIG_EYE) { //大眼
            changeBigEyes(userId, (progess / 100f))
        } else if (id == BeautyFaceID.EYE_HEIGHT) { //眼睛高度
            changeEyeHeight(userId, (progess / 100f))
        } else if (id == BeautyFaceID.EYE_TILT) { //眼睛角度
            changeEyeTilt(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.EYE_DISTANCE) { //眼睛疏密
            changeEyeDistance(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES) { //消除眼袋
            changeEyeBag(userId, (progess / 100f))
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS) {// 黑眼圈
            changeEyeLids(userId, (progess / 100f))
        } else if (id == BeautyFaceID.NOSE_LIFT) { //山根
            changeNoseLift(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.NOSE_SIZE) { //鼻子大小
            changeNoseSize(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.NOSE_WIDTH) { //鼻子宽度
            changeNoseWidth(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.NOSE_RIDGE_WIDTH) { //鼻梁宽度
            changeNoseBridgeWidth(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.NOSE_TIP_SIZE) { //鼻尖大小
            changeNoseTipSize(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.LIP_THICKNESS) { //嘴唇厚度
            changeLipThickness(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.MOUTH_SIZE) { //嘴唇大小
            changeLipSize(userId, (progess / 100f * 2))
        } else if (id == BeautyFaceID.TEETH_WHITEN) { //美牙
            changeTeethWhiten(userId, (progess / 100f))
        } else if (id == BeautyFaceID.FACE_ILLUMINATION) {
            changeFaceIllumination(userId, (progess / 100f))
        }
    }

    /**
     * 瘦脸
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeThinFace(userId: String, value: Float) {
        // Every setter follows this pattern. The value times its ratio constant is written into
        // the entry under userId, first in mFilterMap and then in mCacheFilterMap, each only if
        // the key exists. With ratio r, a progress of 40 stores 0.4 × r. When both maps hold the
        // same object, the second write repeats the first.
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.mm_thin_face_ = value * BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.mm_thin_face_ = value * BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
    }

    private fun getThinFace(userId: String): Float {
        // The getters invert their setter by dividing by the same ratio, so 0.4 × r reads back as
        // 0.4. They read only mCacheFilterMap and return 0 when no cached entry exists.
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.mm_thin_face_ / BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        } else 0f
    }

    /**
     * 瘦下颌
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeJawShape(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // chin_width_ is driven by the jaw-shape id with the face-cut ratio.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.chin_width_ = value * BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.chin_width_ = value * BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
    }

    /**
     * 下巴
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeChinLength(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.chin_length_ = value * BEAUTY_FACE_TYPE_CHIN_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.chin_length_ = value * BEAUTY_FACE_TYPE_CHIN_RATIO
        }
    }

    private fun getJawShape(userId: String): Float {
        // The doubling done in changeBeautyFaceValue is not undone here. A progress of 50 on the
        // jaw control stores 1.0 × ratio, and this returns 1.0, not 0.5.
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.chin_width_ / BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        } else 0f
    }

    private fun getChinLength(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.chin_length_ / BEAUTY_FACE_TYPE_CHIN_RATIO
        } else 0f
    }

    /**
     * 额头
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeForehead(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.forehead_ud_ = value * BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.forehead_ud_ = value * BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
    }

    private fun getForehead(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.forehead_ud_ / BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        } else 0f
    }

    /**
     * 提升脸型
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeFaceWidth(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.face_width_ = value * BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.face_width_ = value * BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
    }

    private fun getFaceWidth(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.face_width_ / BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        } else 0f
    }

    /**
     * 缩短脸型
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeShortenFace(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.short_face_ = value * BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.short_face_ = value * BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
    }

    private fun getShortenFace(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.short_face_ / BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        } else 0f
    }

    /**
     * 大眼
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeBigEyes(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // This stored eye_size_ is what buildParams zeros on its per-frame clone whenever no
            // face is flagged as an error face.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eye_size_ = value * BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_size_ = value * BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
    }

    private fun getBigEyes(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_size_ / BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        } else 0f
    }

    private fun changeEyeSparkle(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eyeSparkle = value * BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle = value * BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
    }

    private fun changeEyeHeight(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eyeHeight = value * BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeHeight = value * BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
    }

    private fun getEyeHeight(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeHeight / BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        } else 0f
    }

    private fun changeEyeTilt(userId: String, value: Float) {
        // Eye tilt is one of the doubled controls, so a progress of 100 stores 2 × its ratio.
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eye_tilt_ratio_ = value * BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_tilt_ratio_ = value * BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
    }

    private fun getEyeTilt(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_tilt_ratio_ / BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        } else 0f
    }

    /**
     * 眼睛疏密
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeEyeDistance(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eye_distance_ = value * BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_distance_ = value * BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
    }

    private fun getEyeDistance(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_distance_ / BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        } else 0f
    }

    /**
     * 消除眼袋
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeEyeBag(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // The eye-bag id writes eyesAreaAmount; it is not one of the doubled controls.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eyesAreaAmount = value * BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyesAreaAmount = value * BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
    }

    private fun getEyeBag(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyesAreaAmount / BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        } else 0f
    }

    /**
     * 黑眼圈
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeEyeLids(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.eye_lids = value * BEAUTY_FACE_TYPE_EYES_LIDS
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_lids = value * BEAUTY_FACE_TYPE_EYES_LIDS
        }
    }

    private fun getEyeLids(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eye_lids / BEAUTY_FACE_TYPE_EYES_LIDS
        } else 0f
    }

    /**
     * 法令纹
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNasolabialFolds(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nasolabialFoldsAmount = value * BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = value * BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
    }

    private fun getNasolabialFolds(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nasolabialFoldsAmount / BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        } else 0f
    }

    /**
     * 山根
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNoseLift(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // The nose controls here and below are all doubled before scaling by their own ratio.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nose_lift_ = value * BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ = value * BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
    }

    private fun getNoseLift(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ / BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        } else 0f
    }

    /**
     * 鼻子大小
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNoseSize(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nose_size_ = value * BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ = value * BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
    }

    private fun getNoseSize(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ / BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        } else 0f
    }

    /**
     * 鼻子宽度
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNoseWidth(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nose_width_ = value * BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ = value * BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
    }

    private fun getNoseWidth(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ / BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        } else 0f
    }

    /**
     * 鼻梁宽窄
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNoseBridgeWidth(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nose_ridge_width_ = value * BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ = value * BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
    }

    private fun getNoseRidgeWidth(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ / BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        } else 0f
    }

    /**
     * 鼻尖大小
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeNoseTipSize(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.nose_tip_size_ = value * BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ = value * BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
    }

    private fun getNoseTipSize(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ / BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        } else 0f
    }

    /**
     * 嘴唇厚度
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeLipThickness(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.lip_thickness_ = value * BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ = value * BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
    }

    private fun getLipThickness(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ / BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        } else 0f
    }

    /**
     * 嘴唇大小
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeLipSize(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.lip_size_ = value * BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ = value * BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
    }

    private fun getLipSize(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ / BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        } else 0f
    }

    /**
     * 美牙
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeTeethWhiten(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // Teeth whitening is stored like the others but is not doubled.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.teeth_whiten = value * BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten = value * BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
    }

    /**
     * 磨皮
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeSkin(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // Skin smoothing is not doubled, so progress 100 stores exactly the dermabrasion
            // ratio.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.skin_smooth = value * BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.skin_smooth = value * BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
    }

    private fun getSkin(userId: String): Float {
        // Unlike the other getters, this one reads mFilterMap. It returns 0 once clearFilterMap
        // has emptied the live map, even though the cached value is still there.
        return if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.skin_smooth / BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        } else 0f
    }

    /**
     * 美白
     *
     * @param userId 用户id
     * @param value  值
     */
    private fun changeSkinWhitening(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.skin_whitening = value * BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.skin_whitening = value * BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
    }

    private fun changeFaceIllumination(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            // Face illumination follows the same two-map write and is not doubled.
            mFilterMap.get(userId)!!.xCameraWarpLevelParams.faceIllumination = value * BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination = value * BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
    }

    private fun getFaceIllumination(userId: String): Float {
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination / BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        } else 0f
    }

    private fun getSkinColor(userId: String): Float {
        // Reads the whitening value back from the cache, dividing by the same ratio the whitening
        // setter multiplies by.
        return if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.skin_whitening / BEAUTY_FACE_TYPE_WHITENING_RATIO
        } else 0f
    }

    /**
     * 获取人脸在mFilterMap中对应的key
     *
     * @param trackingId 人脸ID
     * @return 对应的key，找不到时为空字符串
     */
    private fun getUserIdFromMap(trackingId: Int): String {
        // Returns the first matching key. The empty starting value is what comes back when nothing
        // matches, and updateFilterConfig tests for it with TextUtils.isEmpty.
        var id = ""
        for ((key, value) in mFilterMap) {
            if (value.faceID == trackingId) {
                id = key
                break
            }
        }
        return id
    }

    private fun findFaceParameter(trackId: Int): FaceParameter {
        var faceParameter: FaceParameter? = null
        // There is no break, so if several entries shared a tracking id the last one iterated
        // would be returned. With no match, a new FaceParameter that is not stored anywhere is
        // returned.
        for ((_, value) in mFilterMap) {
            if (value.faceID == trackId) {
                faceParameter = value
            }
        }
        return faceParameter ?: FaceParameter()
    }

    /**
     * 化妆
     *
     * @param layerList 化妆层集合
     * @param progress  化妆程度
     */
    fun changeBeautyMakeup(layerList: List<MakeupLayer>, progress: Int) {
        // Routes the request to the USER_ID slot.
        changeBeautyMakeup(USER_ID, layerList, progress)
    }

    /**
     * 化妆
     *
     * @param userId    用户id
     * @param layerList 化妆层集合
     * @param progress  化妆程度
     */
    fun changeBeautyMakeup(userId: String, layerList: List<MakeupLayer>, progress: Int) {
        // An empty layer list is ignored, so this cannot clear makeup; clearMakeupLayer is the
        // path for that.
        if (layerList.isEmpty()) {
            return
        }
        // Before any entry has been cached (no face seen yet), the request is stored as pending,
        // replacing any earlier one. setMMCVInfo replays it once a face is tracked.
        if (mCacheFilterMap.isEmpty()) {
            mTempLayerList.clear()
            mTempLayerList.addAll(layerList)
            mTempLayerProgress = progress
            return
        }
        // The cached entry receives the layers, the first layer registered under userId in its
        // layers map, and a strength of progress / 100 (80 gives 0.8). The live entry gets the
        // list and strength only. layerList[0] relies on the empty check above.
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.getMakeUp().layersList.clear()
            mCacheFilterMap[userId]!!.getMakeUp().layersList.addAll(layerList)
            mCacheFilterMap[userId]!!.getMakeUp().layers.put(userId, layerList[0])
            mCacheFilterMap[userId]!!.getMakeUp().value = progress / 100f
        }
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
            mFilterMap[userId]!!.getMakeUp().layersList.clear()
            mFilterMap[userId]!!.getMakeUp().layersList.addAll(layerList)
            mFilterMap.get(userId)!!.getMakeUp().value = progress / 100f
        }
    }

    /**
     * 清理化妆item
     */
    fun clearMakeupLayer() {
        // Clears only the layer lists and the pending request. Makeup strength and the layers-map
        // entries written by changeBeautyMakeup are left as they are.
        if (mFilterMap.containsKey(USER_ID)) {
            mFilterMap[USER_ID]!!.getMakeUp().layersList.clear()
        }
        if (mCacheFilterMap.containsKey(USER_ID)) {
            mCacheFilterMap[USER_ID]!!.getMakeUp().layersList.clear()
        }
        mTempLayerList.clear()
        mTempLayerProgress = 0
    }

    /**
     * 美型参数回调，更新到mFilterMap和mCacheFilterMap中
     *
     * @param params 美型参数
     * @param userId 用户ID
     */
    fun onFaceBeautyParamsComplete(params: FaceBeautyParams, userId: String) {
        // Entries reported as hidden are skipped. Otherwise the whole warp-level object is
        // replaced in each map that has userId, including any slider values set earlier.
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide()) {
            mFilterMap[userId]!!.xCameraWarpLevelParams = params
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide()) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams = params
        }
    }

    /**
     * 化妆参数回调，更新到mFilterMap和mCacheFilterMap中
     *
     * @param params 化妆
     * @param userId 用户ID
     */
    fun onMakeupParamsComplete(params: MakeUp, userId: String) {
        // Same rule as the beauty callback: the makeup object of each non-hidden entry under
        // userId is replaced.
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide()) {
            mFilterMap[userId]?.makeUp = params
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide()) {
            mCacheFilterMap[userId]?.makeUp = params
        }
    }

    /**
     * 人脸区域内信息（年龄、性别）回调，更新到mFilterMap和mCacheFilterMap中
     *
     * @param age    年龄
     * @param gender 性别
     * @param userId 用户ID
     */
    fun onFaceInfoComplete(age: Int, gender: Int, userId: String) {
        // These age and gender values are what updateFilterConfig copies from the cache onto a new
        // live entry when the face count changes.
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide()) {
            mFilterMap[userId]!!.age = age
            mFilterMap[userId]!!.gender = gender
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide()) {
            mCacheFilterMap[userId]!!.age = age
            mCacheFilterMap[userId]!!.gender = gender
        }
    }
}
