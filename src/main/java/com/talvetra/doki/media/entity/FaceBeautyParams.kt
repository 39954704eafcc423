/*
 * Holds one set of face-beauty strengths as plain Float fields, adding skin, eye, teeth and fold
 * amounts to the warp levels inherited from XCameraWarpLevelParams. clone, isChanged and reset
 * each work on the same 26 values, 8 declared here and 18 inherited. A value added to one of them
 * should be added to all three so that copies, change detection and resets stay in step.
 * recommend_skin_smooth and faceIllumination sit outside that set: they are not copied, not tested
 * and not cleared. Because skin_smooth starts at 0.4 while reset writes 0, a new instance reports
 * isChanged as true and a reset one reports false.
 */
package com.talvetra.doki.media.entity

import com.welnotec.beauty.XCameraWarpLevelParams

class FaceBeautyParams : XCameraWarpLevelParams() {

    @JvmField
    var recommend_skin_smooth:Float = 0F
    @JvmField
    var skin_smooth:Float = 0.4f    // 推荐磨皮值
    @JvmField
    var skin_whitening = 0f // 美白
    @JvmField
    var faceIllumination = 0f // 面部亮度
    @JvmField
    var eyesAreaAmount = 0f // 亮眼
    @JvmField
    var eyeHeight = 0f
    @JvmField
    var teeth_whiten = 0f // 美牙
    @JvmField
    var eye_lids = 0f // 祛眼袋
    @JvmField
    var nasolabialFoldsAmount = 0f // 法令纹
    @JvmField
    var eyeSparkle = 0f //灵魂出窍 点亮双眼

    // 字段保持公开，同时提供 getter / setter
    fun getEyeHeight(): Float = eyeHeight
    fun getEyeSparkle(): Float = eyeSparkle
    fun getEye_lids(): Float = eye_lids
    fun getEyesAreaAmount(): Float = eyesAreaAmount
    fun getFaceIllumination(): Float = faceIllumination
    fun getNasolabialFoldsAmount(): Float = nasolabialFoldsAmount
    fun getRecommend_skin_smooth(): Float = recommend_skin_smooth
    fun getSkin_smooth(): Float = skin_smooth
    fun getSkin_whitening(): Float = skin_whitening
    fun getTeeth_whiten(): Float = teeth_whiten

    /**
     * Setters store the value unchecked. A NaN written into one of the 26 tracked values makes
     * isChanged true, since NaN != 0f.
     */
    fun setEyeHeight(eyeHeight: Float) { this.eyeHeight = eyeHeight }
    fun setEyeSparkle(eyeSparkle: Float) { this.eyeSparkle = eyeSparkle }
    fun setEye_lids(eye_lids: Float) { this.eye_lids = eye_lids }
    fun setEyesAreaAmount(eyesAreaAmount: Float) { this.eyesAreaAmount = eyesAreaAmount }
    fun setFaceIllumination(faceIllumination: Float) { this.faceIllumination = faceIllumination }
    fun setNasolabialFoldsAmount(nasolabialFoldsAmount: Float) { this.nasolabialFoldsAmount = nasolabialFoldsAmount }
    fun setRecommend_skin_smooth(recommend_skin_smooth: Float) { this.recommend_skin_smooth = recommend_skin_smooth }
    fun setSkin_smooth(skin_smooth: Float) { this.skin_smooth = skin_smooth }
    fun setSkin_whitening(skin_whitening: Float) { this.skin_whitening = skin_whitening }
    fun setTeeth_whiten(teeth_whiten: Float) { this.teeth_whiten = teeth_whiten }

    /**
     * Builds a new instance and copies the 26 tracked values one by one. Everything else on the
     * copy keeps what a fresh instance holds, so recommend_skin_smooth and faceIllumination come
     * out as 0, while skin_smooth is overwritten from the source rather than left at 0.4.
     */
    fun clone(): FaceBeautyParams {
        val faceBeautyParams = FaceBeautyParams().apply {
            // 磨皮
            skin_smooth = this@FaceBeautyParams.skin_smooth
            // 美白
            skin_whitening = this@FaceBeautyParams.skin_whitening
            // 瘦脸
            mm_thin_face_ = this@FaceBeautyParams.mm_thin_face_
            // 下巴调整
            chin_width_ = this@FaceBeautyParams.chin_width_
            chin_length_ = this@FaceBeautyParams.chin_length_
            chin_size_ = this@FaceBeautyParams.chin_size_
            // 额头调整
            forehead_ud_ = this@FaceBeautyParams.forehead_ud_
            // 长短脸
            short_face_ = this@FaceBeautyParams.short_face_
            // 局部放大
            face_width_ = this@FaceBeautyParams.face_width_
            // 放大眼睛
            eye_size_ = this@FaceBeautyParams.eye_size_
            // 眼睛调整
            eye_tilt_ratio_ = this@FaceBeautyParams.eye_tilt_ratio_
            eye_distance_ = this@FaceBeautyParams.eye_distance_
            // 亮眼
            eyesAreaAmount = this@FaceBeautyParams.eyesAreaAmount
            // 祛眼袋
            eye_lids = this@FaceBeautyParams.eye_lids
            eyeHeight = this@FaceBeautyParams.eyeHeight
            // 法令纹
            nasolabialFoldsAmount = this@FaceBeautyParams.nasolabialFoldsAmount
            // 隆鼻
            nose_lift_ = this@FaceBeautyParams.nose_lift_
            // 鼻子调整
            nose_size_ = this@FaceBeautyParams.nose_size_
            nose_width_ = this@FaceBeautyParams.nose_width_
            nose_ridge_width_ = this@FaceBeautyParams.nose_ridge_width_
            nose_tip_size_ = this@FaceBeautyParams.nose_tip_size_
            // 嘴唇厚度_
            lip_thickness_ = this@FaceBeautyParams.lip_thickness_
            // 嘴唇大小_
            lip_size_ = this@FaceBeautyParams.lip_size_
            // 点亮双眼
            eyeSparkle = this@FaceBeautyParams.eyeSparkle
            // 美牙
            teeth_whiten = this@FaceBeautyParams.teeth_whiten
            // 眉毛
            brows_thickness_ = this@FaceBeautyParams.brows_thickness_
        }
        return faceBeautyParams
    }

    /**
     * Computed on every read, not stored. It is true as soon as any of the 26 tracked values
     * differs from 0f: only eye_size_ = 0.2f gives true, and all zeros gives false.
     */
    val isChanged:Boolean
        get() {
        val changed = (skin_smooth != 0f
                || eyesAreaAmount != 0f
                || skin_whitening != 0f
                || teeth_whiten != 0f
                || eye_lids != 0f
                || eyeHeight != 0f
                || nasolabialFoldsAmount != 0f
                || face_width_ != 0f
                || chin_size_ != 0f
                || chin_length_ != 0f
                || chin_width_ != 0f
                || eye_size_ != 0f
                || nose_lift_ != 0f
                || lip_thickness_ != 0f
                || lip_size_ != 0f
                || eye_tilt_ratio_ != 0f
                || eye_distance_ != 0f
                || nose_size_ != 0f
                || nose_width_ != 0f
                || nose_ridge_width_ != 0f
                || nose_tip_size_ != 0f
                || forehead_ud_ != 0f
                || mm_thin_face_ != 0f
                || brows_thickness_ != 0f
                || short_face_ != 0f
                || eyeSparkle != 0f)
        return changed
    }

    /**
     * Writes 0f to the same 26 values that isChanged checks, so isChanged is false right after.
     * This state differs from construction, where skin_smooth is 0.4.
     */
    fun reset() {
        skin_smooth = 0f
        eyesAreaAmount = 0f
        skin_whitening = 0f
        teeth_whiten = 0f
        eye_lids = 0f
        eyeHeight = 0f
        nasolabialFoldsAmount = 0f
        face_width_ = 0f
        chin_size_ = 0f
        chin_length_ = 0f
        chin_width_ = 0f
        eye_size_ = 0f
        nose_lift_ = 0f
        lip_thickness_ = 0f
        lip_size_ = 0f
        eyeSparkle = 0f
        eye_tilt_ratio_ = 0f
        eye_distance_ = 0f
        nose_size_ = 0f
        nose_width_ = 0f
        nose_ridge_width_ = 0f
        nose_tip_size_ = 0f
        forehead_ud_ = 0f
        mm_thin_face_ = 0f
        brows_thickness_ = 0f
        short_face_ = 0f
    }
}
