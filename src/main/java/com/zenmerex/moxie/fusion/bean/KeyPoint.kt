/*
 * Holds face-alignment data deserialized by Gson: a row-major affine matrix `m`, plus optional
 * user and makeup eyebrow landmarks, user R/S/T transform parts and a 222-point landmark array.
 * `transformedAffineMatrix` turns the stored matrix into a column-major 3x3 copy. `getEyebrowInfo`
 * packs the eyebrow fields into an `EyebrowInfo`. Because the fields are arrays, `equals` and
 * `hashCode` are overridden to compare contents. `isValid` relies on that to reject the shared
 * `empty` instance.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KeyPoint(
        @SerializedName("m") val affineTransform: FloatArray,
        @SerializedName("user_img_eyebrow_landmark") val userImgEyebrowLandMark: FloatArray? = null,
        @SerializedName("user_img_smooth_eyebrow_landmark") val userImgSmoothEyebrowLandMark: FloatArray? = null,
        @SerializedName("user_img_r") val userImgTransformR: FloatArray? = null,
        @SerializedName("user_img_s") val userImgTransformS: Float = -1f,
        @SerializedName("user_img_t") val userImgTransformT: FloatArray? = null,
        @SerializedName("makeup_img_smooth_eyebrow_landmark") val makeupImgSmoothEyebrowLandMark: FloatArray? = null,
        @SerializedName("makeup_img_landmark222")val eyeColorLandmark:FloatArray? = null
) : Serializable {
    /**
     * Builds a new array on every read, so callers may modify the result.
     */
    val transformedAffineMatrix: FloatArray
        get() {
            // OpenCV中的矩阵是行优先，glm中的矩阵是列优先
            val originM = FloatArray(9)
            val m = FloatArray(9)
            // With the usual 6 values of a 2x3 affine [a b c d e f], indices 6 and 7 become 0 and
            // index 8 becomes 1, giving rows [a b c][d e f][0 0 1].
            if (affineTransform.size < 9) { // 为了兼容2D的仿射变换,没有3D处理
                affineTransform.copyInto(m)
                for (i in affineTransform.size until m.size - 1) {
                    m[i] = 0f
                }
                m[m.size - 1] = 1f
            } else {
                // Copies only the first 9 values, so any extra values are ignored.
                affineTransform.copyInto(m, 0, 0, 9)
            }

            // Transposes the matrix; for example, originM[1] takes m[3], moving row 1 column 0 to
            // column-major position 1.
            for (i in 0..2) {
                for (j in 0..2) {
                    originM[i * 3 + j] = m[j * 3 + i]
                }
            }
            return originM
        }

    /**
     * The landmark argument prefers the smoothed eyebrow landmarks and falls back to the raw ones
     * when the smoothed ones are null.
     */
    fun getEyebrowInfo(): EyebrowInfo = EyebrowInfo(affineTransform,
            this.userImgSmoothEyebrowLandMark ?: userImgEyebrowLandMark,
            this.userImgTransformR,
            this.userImgTransformS,
            this.userImgTransformT,
            this.userImgSmoothEyebrowLandMark,
            this.makeupImgSmoothEyebrowLandMark)

    /**
     * Because equality compares contents, any instance with an empty matrix, null optionals and S
     * of -1 equals `empty`; the size check also rejects empty matrices that carry other fields.
     */
    fun isValid() = this != empty && affineTransform.isNotEmpty()

    /**
     * Compares every array by content; a null array matches only a null array.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyPoint

        if (!affineTransform.contentEquals(other.affineTransform)) return false
        if (userImgEyebrowLandMark != null) {
            if (other.userImgEyebrowLandMark == null) return false
            if (!userImgEyebrowLandMark.contentEquals(other.userImgEyebrowLandMark)) return false
        } else if (other.userImgEyebrowLandMark != null) return false

        if (userImgSmoothEyebrowLandMark != null) {
            if (other.userImgSmoothEyebrowLandMark == null) return false
            if (!userImgSmoothEyebrowLandMark.contentEquals(other.userImgSmoothEyebrowLandMark)) return false
        } else if (other.userImgSmoothEyebrowLandMark != null) return false

        if (userImgTransformR != null) {
            if (other.userImgTransformR == null) return false
            if (!userImgTransformR.contentEquals(other.userImgTransformR)) return false
        } else if (other.userImgTransformR != null) return false
        if (userImgTransformS != other.userImgTransformS) return false
        if (userImgTransformT != null) {
            if (other.userImgTransformT == null) return false
            if (!userImgTransformT.contentEquals(other.userImgTransformT)) return false
        } else if (other.userImgTransformT != null) return false

        if (makeupImgSmoothEyebrowLandMark != null) {
            if (other.makeupImgSmoothEyebrowLandMark == null) return false
            if (!makeupImgSmoothEyebrowLandMark.contentEquals(other.makeupImgSmoothEyebrowLandMark)) return false
        } else if (other.makeupImgSmoothEyebrowLandMark != null) return false

        if (eyeColorLandmark != null){
            if (other.eyeColorLandmark == null) return false
            if (!eyeColorLandmark.contentEquals(other.eyeColorLandmark)) return false
        }else if (other.eyeColorLandmark != null) return false
        return true
    }

    /**
     * Mirrors `equals`: it hashes array contents, and each null field adds 0 before the next
     * multiply by 31.
     */
    override fun hashCode(): Int {
        var result = affineTransform.contentHashCode()
        result = 31 * result + (userImgEyebrowLandMark?.contentHashCode() ?: 0)
        result = 31 * result + (userImgSmoothEyebrowLandMark?.contentHashCode()
                ?: 0)
        result = 31 * result + (userImgTransformR?.contentHashCode() ?: 0)
        result = 31 * result + userImgTransformS.hashCode()
        result = 31 * result + (userImgTransformT?.contentHashCode() ?: 0)
        result = 31 * result + (makeupImgSmoothEyebrowLandMark?.contentHashCode()
                ?: 0)
        result = 31 * result + (eyeColorLandmark?.contentHashCode() ?:0)
        return result
    }

    companion object {
        /**
         * Sentinel with no matrix values, which `isValid` treats as invalid.
         */
        val empty: KeyPoint = KeyPoint(floatArrayOf())
        /**
         * Fixes the Java serialization identity, so serialized instances stay readable as long as
         * this value is kept.
         */
        private const val serialVersionUID = 3540650200540727998L
    }
}
