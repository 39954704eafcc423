/*
 * Collects what is known about one detected face: landmark arrays for the 104- and 137-point
 * layouts, pose angles, identity and timing data, preview size, corner points, and the per-face
 * beauty and makeup state. Most members are public @JvmField fields with plain get/set functions.
 * getFaceArray, getFaceArray137, getTeethArray137 and getEyeBoundBox differ: each passes
 * pointLandMark104 or pointLandMark137, a FaceTriangulation layout constant and its own previous
 * result to FaceTriangulation, then stores the return value back into its field. The point arrays
 * must be set before those getters are called, and reading the backing fields directly yields only
 * what the last getter call stored.
 */
package com.talvetra.doki.media.entity

import android.graphics.PointF
import android.graphics.RectF

import com.talvetra.doki.media.FaceTriangulation

import java.util.HashMap

/**
 * Has no locking, and the four derived getters write their backing field as a side effect of being
 * read.
 */
class FaceParameter {
    @JvmField
    var data1k: FloatArray? = null // 用于分析算法的东西
    @JvmField
    var landMark104: FloatArray? = null
    @JvmField
    var pointLandMark104: FloatArray? = null //保存算法给的原始点坐标
    @JvmField
    var landMark137: FloatArray? = null
    @JvmField
    var pointLandMark137: FloatArray? = null //保存算法给的原始点坐标
    @JvmField
    var faceWarpLandMark104: FloatArray? = null
    @JvmField
    var pointVertexCoord104: FloatArray? = null //重量级三角网标志点
    @JvmField
    var pointVertexCoord137: FloatArray? = null //重量级三角网标志点
    @JvmField
    var effectLandMark137: FloatArray? = null //特效用137关键点
    @JvmField
    var effectLandMark104: FloatArray? = null //特效用104关键点
    @JvmField
    var eulerAngles: FloatArray? = null
    @JvmField
    var faceShape = 0
    @JvmField
    var data10k: ByteArray? = null
    @JvmField
    var faceID = 0
    @JvmField
    var recognizeNum = 0
    /**
     * Starts at 1. Apart from styleVersion at -1, it is the only Int field here that does not
     * default to 0.
     */
    @JvmField
    var gender = 1
    @JvmField
    var age = 0
    @JvmField
    var skinQuality = 0f
    @JvmField
    var isFirstDetect = false
    @JvmField
    var isErrorFace = false //是否人脸邻边

    /**
     * Cache written by getFaceArray. It stays null until that getter runs with pointLandMark104
     * set, and Java code reading this field directly skips the recompute.
     */
    @JvmField
    var faceArray: Array<FloatArray>? = null

    // 每次读取时按当前 104 点重新计算三角网
    fun getFaceArray(): Array<FloatArray>? {
        // Copying the field into a local lets Kotlin smart-cast it to non-null. It also ensures
        // the array that was checked is the one passed on, even if the field is reassigned
        // meanwhile.
        val pointLandMark104 = this.pointLandMark104
        if (null != pointLandMark104) {
            // The previous faceArray goes in as the third argument, and the return value replaces
            // it. When pointLandMark104 is null this step is skipped, and the last result,
            // possibly null, is returned unchanged.
            faceArray = FaceTriangulation.getFaceTriangulation(pointLandMark104, FaceTriangulation.FACE_104, faceArray)
        }
        return faceArray
    }

    private fun setFaceArray(faceArray: Array<FloatArray>?) {
        this.faceArray = faceArray
    }

    /**
     * Uses the same caching scheme as faceArray, but is fed from pointLandMark137 with the
     * FACE_137 layout. It is independent of faceArray, so either one can be stale while the other
     * is current.
     */
    @JvmField
    var faceArray137: Array<FloatArray>? = null // 面部三角网

    fun getFaceArray137(): Array<FloatArray>? {
        val pointLandMark137 = this.pointLandMark137
        if (null != pointLandMark137) {
            faceArray137 = FaceTriangulation.getFaceTriangulation(pointLandMark137, FaceTriangulation.FACE_137, faceArray137)
        }
        return faceArray137
    }

    private fun setFaceArray137(faceArray137: Array<FloatArray>?) {
        this.faceArray137 = faceArray137
    }

    @JvmField
    var style = 0

    @JvmField
    var eyeBoundBox: Array<RectF>? = null //眼睛的轮廓区域：矩形框, 用以一般美妆的渲染

    /**
     * Unlike the other derived getters, this one reads the mutable field twice. That is why
     * pointLandMark104!! follows the null check: Kotlin cannot smart-cast a var property.
     */
    fun getEyeBoundBox(): Array<RectF>? {
        if (null != pointLandMark104) {
            val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
            // Both !! here throw NullPointerException if FaceTriangulation has no FACE_104 entity
            // or that entity has no eyesSamplePoint. The getter returns normally only when both
            // are present.
            val index = faceTriangulationEntity!!.eyesSamplePoint
            eyeBoundBox = FaceTriangulation.getFaceLocalBoundingBox(pointLandMark104!!, index!!, eyeBoundBox)
        }
        return eyeBoundBox
    }

    /**
     * A value set here survives only until the next getEyeBoundBox call with pointLandMark104
     * non-null, which overwrites it.
     */
    fun setEyeBoundBox(eyeBoundBox: Array<RectF>?) {
        this.eyeBoundBox = eyeBoundBox
    }

    @JvmField
    var teethArray137:  // 牙齿上下区域: 三角网
    Array<FloatArray>? = null

    /**
     * Reads the same pointLandMark137 as getFaceArray137 but uses the FACE_137_FOR_TEETH layout,
     * so the two results are separate meshes over the same points.
     */
    fun getTeethArray137(): Array<FloatArray>? {
        val pointLandMark137 = this.pointLandMark137
        if (null != pointLandMark137) {
            teethArray137 = FaceTriangulation.getFaceTriangulation(pointLandMark137, FaceTriangulation.FACE_137_FOR_TEETH, teethArray137)
        }
        return teethArray137
    }

    /**
     * The next getTeethArray137 call overwrites this value whenever pointLandMark137 is non-null,
     * so a stored value persists only while those points are null.
     */
    fun setTeethArray137(teethArray137: Array<FloatArray>?) {
        this.teethArray137 = teethArray137
    }

    @JvmField
    var createTime: Long = 0
    @JvmField
    var detectTime: Long = 0
    @JvmField
    var isHide = false
    @JvmField
    var faceBoundArray: FloatArray? = null
    @JvmField
    var isFaceDetectComplete = false
    @JvmField
    var isApplicationFirstDetect = false

    @JvmField
    var isLoadDefaultStyleComplete = false
    @JvmField
    var userId = ""
    /**
     * These are three separate FaceBeautyParams, each new. Each one reports isChanged as true from
     * the start, because skin_smooth defaults to 0.4.
     */
    @JvmField
    var xCameraWarpLevelParams = FaceBeautyParams()
    @JvmField
    var xCameraWarpLevelParams1 = FaceBeautyParams()
    @JvmField
    var xCameraWarpLevelParams2 = FaceBeautyParams()
    @JvmField
    var makeUp = MakeUp()
    @JvmField
    var styleId = "none"
    @JvmField
    var styleName = ""
    @JvmField
    var previewWidth = 0
    @JvmField
    var previewHeight = 0
    @JvmField
    var isParamsChanged = false
    @JvmField
    var userNickName = ""
    @JvmField
    var styleVersion = -1
    /**
     * Four distinct PointF objects start at the origin. The get functions hand out these same
     * objects, so changing a returned point's x or y changes this face's corner.
     */
    @JvmField
    var topLeft: PointF = PointF(0f, 0f)
    @JvmField
    var topRight: PointF = PointF(0f, 0f)
    @JvmField
    var bottomLeft: PointF = PointF(0f, 0f)
    @JvmField
    var bottomRight: PointF = PointF(0f, 0f)
    @JvmField
    var finderColor = ""
    /**
     * getMakeupvalueMap returns this live map. setMakeupvalueMap replaces the reference rather
     * than copying entries.
     */
    @JvmField
    var makeupvalueMap = HashMap<String, Int>()
    @JvmField
    var showAnim = false
    @JvmField
    var isShowLable = 0

    // 赋值被忽略，读取时返回 landMark104
    var warpLandmark104: FloatArray
        get() = landMark104!!
        set(value) {}

    /**
     * Declared nullable; the getter returns landMark137, which is null until the 137-point
     * landmarks are set. Assignments are ignored.
     */
    var warpLandmark137: FloatArray?
        get() = landMark137
        set(value) {}

    // 字段保持公开，同时提供 getter / setter
    fun getAge(): Int = age
    fun getBottomLeft(): PointF = bottomLeft
    fun getBottomRight(): PointF = bottomRight
    fun getCreateTime(): Long = createTime
    fun getData10k(): ByteArray? = data10k
    fun getData1k(): FloatArray? = data1k
    fun getDetectTime(): Long = detectTime
    fun getEffectLandMark104(): FloatArray? = effectLandMark104
    fun getEffectLandMark137(): FloatArray? = effectLandMark137
    fun getEulerAngles(): FloatArray? = eulerAngles
    fun getFaceBoundArray(): FloatArray? = faceBoundArray
    fun getFaceID(): Int = faceID
    fun getFaceShape(): Int = faceShape
    fun getFaceWarpLandMark104(): FloatArray? = faceWarpLandMark104
    fun getFinderColor(): String = finderColor
    fun getGender(): Int = gender
    /**
     * This getter and warpLandmark104 read the same field. When it is null, this getter returns
     * null, while warpLandmark104 throws NullPointerException through !!.
     */
    fun getLandMark104(): FloatArray? = landMark104
    fun getLandMark137(): FloatArray? = landMark137
    fun getMakeUp(): MakeUp = makeUp
    fun getMakeupvalueMap(): HashMap<String, Int> = makeupvalueMap
    fun getPointLandMark104(): FloatArray? = pointLandMark104
    fun getPointLandMark137(): FloatArray? = pointLandMark137
    fun getPointVertexCoord104(): FloatArray? = pointVertexCoord104
    fun getPointVertexCoord137(): FloatArray? = pointVertexCoord137
    fun getPreviewHeight(): Int = previewHeight
    fun getPreviewWidth(): Int = previewWidth
    fun getRecognizeNum(): Int = recognizeNum
    fun getShowAnim(): Boolean = showAnim
    fun getSkinQuality(): Float = skinQuality
    fun getStyle(): Int = style
    fun getStyleId(): String = styleId
    fun getStyleName(): String = styleName
    fun getStyleVersion(): Int = styleVersion
    fun getTopLeft(): PointF = topLeft
    fun getTopRight(): PointF = topRight
    fun getUserId(): String = userId
    fun getUserNickName(): String = userNickName
    fun getXCameraWarpLevelParams(): FaceBeautyParams = xCameraWarpLevelParams
    fun getXCameraWarpLevelParams1(): FaceBeautyParams = xCameraWarpLevelParams1
    fun getXCameraWarpLevelParams2(): FaceBeautyParams = xCameraWarpLevelParams2
    fun isApplicationFirstDetect(): Boolean = isApplicationFirstDetect
    fun isErrorFace(): Boolean = isErrorFace
    fun isFaceDetectComplete(): Boolean = isFaceDetectComplete
    fun isFirstDetect(): Boolean = isFirstDetect
    fun isHide(): Boolean = isHide
    fun isLoadDefaultStyleComplete(): Boolean = isLoadDefaultStyleComplete
    fun isParamsChanged(): Boolean = isParamsChanged
    fun isShowLable(): Int = isShowLable

    /**
     * Setters assign with no checks and no copies, so the caller keeps sharing any array or object
     * it passes in.
     */
    fun setAge(age: Int) { this.age = age }
    fun setApplicationFirstDetect(isApplicationFirstDetect: Boolean) { this.isApplicationFirstDetect = isApplicationFirstDetect }
    fun setBottomLeft(bottomLeft: PointF) { this.bottomLeft = bottomLeft }
    fun setBottomRight(bottomRight: PointF) { this.bottomRight = bottomRight }
    fun setCreateTime(createTime: Long) { this.createTime = createTime }
    fun setData10k(data10k: ByteArray?) { this.data10k = data10k }
    fun setData1k(data1k: FloatArray?) { this.data1k = data1k }
    fun setDetectTime(detectTime: Long) { this.detectTime = detectTime }
    fun setEffectLandMark104(effectLandMark104: FloatArray?) { this.effectLandMark104 = effectLandMark104 }
    fun setEffectLandMark137(effectLandMark137: FloatArray?) { this.effectLandMark137 = effectLandMark137 }
    fun setErrorFace(isErrorFace: Boolean) { this.isErrorFace = isErrorFace }
    fun setEulerAngles(eulerAngles: FloatArray?) { this.eulerAngles = eulerAngles }
    fun setFaceBoundArray(faceBoundArray: FloatArray?) { this.faceBoundArray = faceBoundArray }
    fun setFaceDetectComplete(isFaceDetectComplete: Boolean) { this.isFaceDetectComplete = isFaceDetectComplete }
    fun setFaceID(faceID: Int) { this.faceID = faceID }
    fun setFaceShape(faceShape: Int) { this.faceShape = faceShape }
    fun setFaceWarpLandMark104(faceWarpLandMark104: FloatArray?) { this.faceWarpLandMark104 = faceWarpLandMark104 }
    fun setFinderColor(finderColor: String) { this.finderColor = finderColor }
    fun setFirstDetect(isFirstDetect: Boolean) { this.isFirstDetect = isFirstDetect }
    fun setGender(gender: Int) { this.gender = gender }
    fun setHide(isHide: Boolean) { this.isHide = isHide }
    /**
     * warpLandmark104 reads this field, so after setLandMark104(null), reading warpLandmark104
     * throws NullPointerException.
     */
    fun setLandMark104(landMark104: FloatArray?) { this.landMark104 = landMark104 }
    fun setLandMark137(landMark137: FloatArray?) { this.landMark137 = landMark137 }
    fun setLoadDefaultStyleComplete(isLoadDefaultStyleComplete: Boolean) { this.isLoadDefaultStyleComplete = isLoadDefaultStyleComplete }
    fun setMakeUp(makeUp: MakeUp) { this.makeUp = makeUp }
    fun setMakeupvalueMap(makeupvalueMap: HashMap<String, Int>) { this.makeupvalueMap = makeupvalueMap }
    fun setParamsChanged(isParamsChanged: Boolean) { this.isParamsChanged = isParamsChanged }
    /**
     * Setting pointLandMark104 to null does not clear faceArray or eyeBoundBox. Their getters then
     * keep returning the last computed result.
     */
    fun setPointLandMark104(pointLandMark104: FloatArray?) { this.pointLandMark104 = pointLandMark104 }
    /**
     * Likewise, setting pointLandMark137 to null leaves faceArray137 and teethArray137 at their
     * last computed values.
     */
    fun setPointLandMark137(pointLandMark137: FloatArray?) { this.pointLandMark137 = pointLandMark137 }
    fun setPointVertexCoord104(pointVertexCoord104: FloatArray?) { this.pointVertexCoord104 = pointVertexCoord104 }
    fun setPointVertexCoord137(pointVertexCoord137: FloatArray?) { this.pointVertexCoord137 = pointVertexCoord137 }
    fun setPreviewHeight(previewHeight: Int) { this.previewHeight = previewHeight }
    fun setPreviewWidth(previewWidth: Int) { this.previewWidth = previewWidth }
    fun setRecognizeNum(recognizeNum: Int) { this.recognizeNum = recognizeNum }
    fun setShowAnim(showAnim: Boolean) { this.showAnim = showAnim }
    fun setShowLable(isShowLable: Int) { this.isShowLable = isShowLable }
    fun setSkinQuality(skinQuality: Float) { this.skinQuality = skinQuality }
    fun setStyle(style: Int) { this.style = style }
    fun setStyleId(styleId: String) { this.styleId = styleId }
    fun setStyleName(styleName: String) { this.styleName = styleName }
    fun setStyleVersion(styleVersion: Int) { this.styleVersion = styleVersion }
    fun setTopLeft(topLeft: PointF) { this.topLeft = topLeft }
    fun setTopRight(topRight: PointF) { this.topRight = topRight }
    fun setUserId(userId: String) { this.userId = userId }
    fun setUserNickName(userNickName: String) { this.userNickName = userNickName }
    /**
     * The three beauty-param setters replace the object without copying its values, so the passed
     * instance stays shared with the caller. FaceBeautyParams.clone, by contrast, gives a separate
     * instance holding the 26 tracked values.
     */
    fun setXCameraWarpLevelParams(xCameraWarpLevelParams: FaceBeautyParams) { this.xCameraWarpLevelParams = xCameraWarpLevelParams }
    fun setXCameraWarpLevelParams1(xCameraWarpLevelParams1: FaceBeautyParams) { this.xCameraWarpLevelParams1 = xCameraWarpLevelParams1 }
    fun setXCameraWarpLevelParams2(xCameraWarpLevelParams2: FaceBeautyParams) { this.xCameraWarpLevelParams2 = xCameraWarpLevelParams2 }

}
