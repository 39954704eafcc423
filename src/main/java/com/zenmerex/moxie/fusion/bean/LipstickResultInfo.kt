/*
 * Groups a data file URL, a mask URL and a list of LipstickFileSplitInfo entries parsed from JSON,
 * and flattens them into a Parcel. The list goes in as a count followed by each entry's own
 * fields, so createFromParcel must read the two strings, then the count, then the entries, in
 * exactly that order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LipstickResultInfo(
    @SerializedName("file")
    val binFileUrl: String,
    @SerializedName("mask")
    val lipstickMaskUrl: String,
    @SerializedName("lens")
    val lipstickSplitInfoList: List<LipstickFileSplitInfo>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(binFileUrl)
        out.writeString(lipstickMaskUrl)
        out.writeInt(lipstickSplitInfoList.size)
        // Entries are written inline with no class name, so the reader calls
        // LipstickFileSplitInfo's CREATOR directly; two entries give the int 2 followed by two
        // string-long-long records.
        lipstickSplitInfoList.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LipstickResultInfo> {
        override fun createFromParcel(parcel: Parcel): LipstickResultInfo {
            val binFileUrl = parcel.readString()!!
            val lipstickMaskUrl = parcel.readString()!!
            val lipstickSplitInfoList = ArrayList<LipstickFileSplitInfo>()
            // The count is read after both URLs because that is where writeToParcel put it; a
            // count of zero yields an empty list.
            val lipstickSplitInfoListSize = parcel.readInt()
            repeat(lipstickSplitInfoListSize) {
                lipstickSplitInfoList.add(LipstickFileSplitInfo.CREATOR.createFromParcel(parcel))
            }

            return LipstickResultInfo(
                binFileUrl = binFileUrl,
                lipstickMaskUrl = lipstickMaskUrl,
                lipstickSplitInfoList = lipstickSplitInfoList
            )
        }

        override fun newArray(size: Int): Array<LipstickResultInfo?> {
            return arrayOfNulls(size)
        }
    }
}
