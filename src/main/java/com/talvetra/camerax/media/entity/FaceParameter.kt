/*
 * Mutable per-face record that holds detection output (landmark and vertex arrays, age, gender,
 * ID, Euler angles) together with that face's makeup, style and preview-frame state. Three
 * properties are computed when read: faceArray, faceArray137 and eyeBoundBox rebuild their value
 * through FaceTriangulation from the matching landmark array and store it back. A read made while
 * that landmark array is null returns whatever was stored last. Boolean flags track how far
 * detection and default-style loading have progressed.
 */
package com.talvetra.camerax.media.entity

import android.graphics.PointF
import android.graphics.RectF

import com.talvetra.doki.media.FaceTriangulation

class FaceParameter {
    var detectTime = 0L
    var createTime = 0L
    var pointVertexCoord104: FloatArray? = null
    var pointVertexCoord137: FloatArray? = null
    var pointLandMark104: FloatArray? = null
    var pointLandMark137: FloatArray? = null
    var effectLandMark104: FloatArray? = null
    var effectLandMark137:FloatArray? = null
    var landMark104:FloatArray? = null
    var landMark137:FloatArray? = null
    var data1k: FloatArray? = null
    var data10k: ByteArray? = null
    var age: Int = 0
    /**
     * Defaults to Gender.MALE, the constant 1.
     */
    var gender: Int = Gender.MALE
    var faceID = 0
    var eulerAngles: FloatArray? = null
    var faceShape = 0
    var skinQuality: Float = 0f
    var faceArray: Array<FloatArray>? = null
        get() {
            if (pointLandMark104 != null)
                // Recomputed on every read while pointLandMark104 is set, with the previous array
                // passed in; faceArray137 below does the same with the 137-point data.
                field = FaceTriangulation.getFaceTriangulation(pointLandMark104!!,FaceTriangulation.FACE_104, field)
            return field
        }

    var faceArray137: Array<FloatArray>? = null
        get() {
            if (pointLandMark137 != null)
                field = FaceTriangulation.getFaceTriangulation(pointLandMark137!!,FaceTriangulation.FACE_137, field)
            return field
        }

    var faceBoundArray: FloatArray? = null

    var eyeBoundBox: Array<RectF>? = null
        get() {
            if (pointLandMark104 != null) {
                val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
                val eyesSamplePoint = faceTriangulationEntity!!.eyesSamplePoint
                // Both the 104-point triangulation entity and its eyesSamplePoint are forced
                // non-null, so if either is missing, reading this property throws
                // NullPointerException.
                field = FaceTriangulation.getFaceLocalBoundingBox(pointLandMark104!!, eyesSamplePoint!!, field)
            }
            return field
        }

    var recognizeNum = 0
    /**
     * 是否应用第一次检测
     */
    var isApplicationFirstDetect = false
    var isFirstDetect = false
    var isFaceDetectComplete = false
    var isErrorFace = false
    var isLoadDefaultStyleComplete = false
    var isParamsChanged = false

    //<editor-fold desc="FaceData">
    var makeUp: MakeUp = MakeUp()
    var styleId: String = "none"
    var styleName: String = ""
    var userId: String = ""
    var userNickName: String = ""
    /**
     * Starts at -1, while styleId starts as the string none.
     */
    var styleVersion = -1
    var previewWidth = 0
    var previewHeight = 0
    var topLeft = PointF(0f, 0f)
    var topRight = PointF(0f, 0f)
    var bottomLeft = PointF(0f, 0f)
    var bottomRight = PointF(0f, 0f)
    var faceWarpLandMark104: FloatArray? = null
    var showAnim = false
    var isHide = false
    var isShowLable = 0
    var finderColor = ""
    //</editor-fold>
}
