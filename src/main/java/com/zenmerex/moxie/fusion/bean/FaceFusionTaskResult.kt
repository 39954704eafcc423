/*
 * Models a face-fusion task response filled by Gson from JSON. The nested key-point string is
 * parsed into keyPoint, falling back to KeyPoint.empty on empty or malformed text.
 * getAffineTransformMatrix and isValid re-parse when keyPoint is null, and both prefer the key
 * point's matrix over the top-level m array.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

data class FaceFusionTaskResult(
    @SerializedName("status")
    var status: Int,
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("photo")
    val resultUrl: String?,
    @SerializedName("background_reference_color")
    val targetColorBg: String?,//融合背景图
    @SerializedName("makeup_face_image")
    val originColorFace: String?,
    @SerializedName("makeup_face_image_b64")
    val originColorFaceBase64: String?,//为融合人脸图（base64）
    @SerializedName("makeup_face_image_reference_color")
    val targetColorFace: String?,//融合人脸图
    @SerializedName("makeup_face_image_ref_b64")
    val targetColorFaceBase64: String?,//融合人脸图（base64）
    @SerializedName("m")
    val affineTransform: FloatArray,
    @SerializedName("json_ret")
    val keyPointJson: String,
    @SerializedName("queue")
    var queueInfo: QueueInfo?,
    @SerializedName("is_vip")
    var vip: Int?, // 会员标识
    @SerializedName("res_file")
    var resFileUrl: String?, // 最后渲染的融合图
    @SerializedName("desc")
    var desc: String, // 返回的提示
    @SerializedName("mask_image_lipstick")
    val lipstickMask: String?,//口红mask地址
    @SerializedName("wait_time")
    val serverWaitTime: Int,//融合服务端所需要等待的时间

) {

    companion object {
        /**
         * Shared by every result; it only parses the nested key-point string.
         */
        val codec = Gson()
    }

    //key point
    var keyPoint: KeyPoint = decodeKeyPoint()

    private fun decodeKeyPoint(): KeyPoint {
        // Empty or null text skips parsing and returns the shared empty key point.
        if (keyPointJson.isNullOrEmpty()) {
            return KeyPoint.empty
        }
        try {
            return codec.fromJson(keyPointJson, KeyPoint::class.java)
        } catch (e: JsonSyntaxException) {
            // Only syntax errors map to the empty key point; any other exception propagates to the
            // caller.
            return KeyPoint.empty
        }
    }

    fun getAffineTransformMatrix(): FloatArray {
        // Gson skips the constructor, so the decoded key point may still be missing
        if (keyPoint == null) {
            keyPoint = decodeKeyPoint()
        }
        // A valid key point wins; otherwise the m array is returned, even if it is empty.
        return if (keyPoint?.isValid() == true) keyPoint!!.affineTransform else affineTransform
    }

    fun isValid(): Boolean {
        return if (status == FusionTaskStatus.STATUS_QUEUE.code) {
            queueInfo != null
        } else if (status == FusionTaskStatus.STATUS_SUCCESS.code) { // 成功先确保关键点可用
            if (keyPoint == null) {
                keyPoint = decodeKeyPoint()
            }
            // Rejected only when both transform sources fail, for example an invalid key point
            // together with m = [].
            if (keyPoint?.isValid() == false && affineTransform.isEmpty()) {
                false
            } else {
                // A non-empty res_file is enough; without it, a background and both face images,
                // each as a URL or base64, are required.
                if (resFileUrl.isNullOrEmpty()) {
                    // 先确保融合背景可用
                    if (targetColorBg.isNullOrEmpty()) {
                        false
                    } else if (originColorFace.isNullOrEmpty() && originColorFaceBase64.isNullOrEmpty()) {
                        // 面部原始色彩分量可用
                        false
                    } else {
                        // 面部目标色彩分量可用
                        !(targetColorFace.isNullOrEmpty() && targetColorFaceBase64.isNullOrEmpty())
                    }

                } else true
            }
        } else {
            // Any status other than queued or success is invalid.
            false
        }
    }

    /**
     * Only exactly 1 counts; null or any other value is not VIP.
     */
    fun isVip() = vip == 1
}
