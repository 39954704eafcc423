/*
 * Holds one clip's hotness data, filled from JSON by Gson through the serialized names, and
 * carries it between Android components as a Parcelable. A Parcel stores no field names, so
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order. The
 * nullable show list and status are each preceded by a 0 or 1 flag, so the reader knows whether a
 * value follows.
 */
package com.zenmerex.moxie.clip.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.home.cardpreview.bean.CardShow

data class ClipHotness(@SerializedName("clip_id") val clipId: String,
                       @SerializedName("show_list") val resultShow: List<CardShow>?,
                       @SerializedName("clip_comment_count") val commentCount: Int,
                       @SerializedName("clip_show_count") val showCount: Int,
                       @SerializedName("total_show_count") val totalShowCount: Int,
                       @SerializedName("status") val status: Int? = null,
                       @SerializedName("status_desc") val statusDesc: String? = null,
                       @SerializedName("fail_reason") val failedReason: String? = null): Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<ClipHotness> = object : Parcelable.Creator<ClipHotness> {
            override fun createFromParcel(parcel: Parcel): ClipHotness {
                // readString can return null, but writeToParcel always writes a non-null clipId,
                // so this fails only on a parcel that does not match that layout.
                val clipId = parcel.readString()!!
                // A leading 0 marks a missing list, otherwise the size and the items follow
                val resultShow = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<CardShow>(size).apply {
                        // Each CardShow reads its own fields from the shared parcel, so the items
                        // must come back in the same count and order they were written.
                        repeat(size) { add(CardShow.CREATOR.createFromParcel(parcel)) }
                    }
                }
                val commentCount = parcel.readInt()
                val showCount = parcel.readInt()
                val totalShowCount = parcel.readInt()
                // This uses the same flag scheme as the list: 0 means null, otherwise the Int
                // follows. For example, status 3 is written as 1 and then 3.
                val status = if (parcel.readInt() == 0) null else parcel.readInt()
                val statusDesc = parcel.readString()
                val failedReason = parcel.readString()
                return ClipHotness(clipId, resultShow, commentCount, showCount, totalShowCount, status, statusDesc, failedReason)
            }
            override fun newArray(size: Int): Array<ClipHotness?> = arrayOfNulls(size)
        }
    }

    /**
     * No special objects such as file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents() = 0

    /**
     * The write order mirrors createFromParcel field by field. Changing one side without the other
     * shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(clipId)
        if (resultShow == null) writeInt(0) else {
            // An empty list still writes flag 1 and size 0, so it reads back as an empty list, not
            // null.
            writeInt(1)
            writeInt(resultShow.size)
            resultShow.forEach { it.writeToParcel(out, flags) }
        }
        writeInt(commentCount)
        writeInt(showCount)
        writeInt(totalShowCount)
        if (status == null) writeInt(0) else {
            writeInt(1)
            writeInt(status)
        }
        writeString(statusDesc)
        writeString(failedReason)
    }
}
