/*
 * Carries one entry's id and two file sizes read from JSON by Gson, exposes them through
 * FileSplitInfo, and passes them between Android components as a Parcelable whose writer and
 * CREATOR must keep the same field order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LipstickFileSplitInfo(
    @SerializedName("id")
    val itemId: String,
    @SerializedName("source_size")
    val sourceFileSize: Long,
    @SerializedName("target_size")
    val targetFileSize: Long
) : Parcelable, FileSplitInfo {
    override val id: String
        get() = itemId
    /**
     * Builds a new list on every read, source size first and then target size; sizes 100 and 200
     * give [100, 200].
     */
    override val itemFileSizeList: List<Long>
        get() = listOf(sourceFileSize, targetFileSize)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
        out.writeLong(sourceFileSize)
        out.writeLong(targetFileSize)
    }

    companion object CREATOR : Parcelable.Creator<LipstickFileSplitInfo> {
        override fun createFromParcel(parcel: Parcel): LipstickFileSplitInfo {
            // Reads the string and the two longs in the order writeToParcel wrote them; a null id
            // in the parcel makes the !! throw.
            return LipstickFileSplitInfo(
                itemId = parcel.readString()!!,
                sourceFileSize = parcel.readLong(),
                targetFileSize = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LipstickFileSplitInfo?> {
            return arrayOfNulls(size)
        }
    }
}
