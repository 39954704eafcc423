/*
 * Carries the outcome of a crop (image matrix values, whole-image rectangle, crop points, rotation
 * and saved file path) between screens as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR hands each parcel to that constructor.
 * equals and hashCode are overridden so that the two float arrays compare by content rather than
 * by identity.
 */
package com.zenmerex.moxie.crop.bean

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

data class CropResultInfo(val matrix: FloatArray?,
                          val bitmapRect: Rect?,
                          val cropPoints: FloatArray?,
                          val rotation: Int,
                          val resultPath: String?): Parcelable {
    /**
     * Each read must match the matching write in writeToParcel, step by step; reading in another
     * order would, for example, put the crop points into matrix.
     */
    constructor(parcel: Parcel) : this(
            parcel.createFloatArray(),
            parcel.readParcelable(Rect::class.java.classLoader),
            parcel.createFloatArray(),
            parcel.readInt(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloatArray(matrix)
        parcel.writeParcelable(bitmapRect, flags)
        parcel.writeFloatArray(cropPoints)
        parcel.writeInt(rotation)
        parcel.writeString(resultPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CropResultInfo

        // Two null arrays count as equal, and a null array never equals a non-null one.
        if (matrix != null) {
            if (other.matrix == null) return false
            if (!matrix.contentEquals(other.matrix)) return false
        } else if (other.matrix != null) return false
        if (bitmapRect != other.bitmapRect) return false
        if (cropPoints != null) {
            if (other.cropPoints == null) return false
            if (!cropPoints.contentEquals(other.cropPoints)) return false
        } else if (other.cropPoints != null) return false
        if (rotation != other.rotation) return false
        if (resultPath != other.resultPath) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual fold with 31, but hashes arrays by content so that instances which are
        // equal also hash alike; each null field adds 0.
        var result = matrix?.contentHashCode() ?: 0
        result = 31 * result + (bitmapRect?.hashCode() ?: 0)
        result = 31 * result + (cropPoints?.contentHashCode() ?: 0)
        result = 31 * result + rotation
        result = 31 * result + (resultPath?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<CropResultInfo> {
        override fun createFromParcel(parcel: Parcel): CropResultInfo {
            return CropResultInfo(parcel)
        }

        override fun newArray(size: Int): Array<CropResultInfo?> {
            return arrayOfNulls(size)
        }
    }

}
