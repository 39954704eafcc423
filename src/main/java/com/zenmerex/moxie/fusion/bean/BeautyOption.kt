/*
 * Parcelable description of a beauty target on a clip: clip ids, clip type, target dress and face
 * ids, and a color. equals compares all six fields, while hashCode uses only four of them, so
 * equal options still hash alike. writeToParcel and CREATOR must keep the same field order.
 */
package com.zenmerex.moxie.fusion.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

data class BeautyOption(
    val clipId: String?,
    val localClipId: String?,
    val clipType: Int,
    val targetDressId: String?,
    val targetFaceGuid: String?,
    val color: Int = Color.TRANSPARENT
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (BeautyOption::class.java != other?.javaClass) return false
        other as BeautyOption
        if (clipId != other.clipId) return false
        if (localClipId != other.localClipId) return false
        if (clipType != other.clipType) return false
        if (targetDressId != other.targetDressId) return false
        if (targetFaceGuid != other.targetFaceGuid) return false
        if (color != other.color) return false
        return true
    }

    override fun hashCode(): Int {
        // clipId、localClipId 不参与哈希计算
        clipId?.hashCode()
        localClipId?.hashCode()
        var result = 31 * clipType
        result = 31 * result + (targetFaceGuid?.hashCode() ?: 0)
        result = 31 * result + (targetDressId?.hashCode() ?: 0)
        result = 31 * result + color
        return result
    }

    /**
     * True when no dress, face or local clip is targeted. clipId, clipType and color are ignored,
     * so an option with only a clipId still counts as origin.
     */
    val isOrigin: Boolean
        get() = targetDressId == null && targetFaceGuid == null && localClipId == null

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(clipId)
        out.writeString(localClipId)
        out.writeInt(clipType)
        out.writeString(targetDressId)
        out.writeString(targetFaceGuid)
        out.writeInt(color)
    }

    companion object CREATOR : Parcelable.Creator<BeautyOption> {
        /**
         * Reads back in write order, so color comes from the parcel rather than the TRANSPARENT
         * default.
         */
        override fun createFromParcel(parcel: Parcel) = BeautyOption(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<BeautyOption?> = arrayOfNulls(size)
    }
}
