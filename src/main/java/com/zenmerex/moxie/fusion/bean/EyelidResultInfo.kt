/*
 * Pairs a file URL with a list of per-item split-size entries, read by Gson from the file and lens
 * keys. It parcels them as the URL string followed by a count-prefixed list.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class EyelidResultInfo(
    @SerializedName("file") val binFileUrl: String,
    @SerializedName("lens") val eyelidSplitInfoList: List<EyelidFileSplitInfo>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EyelidResultInfo> {
            // Reads the count and then that many entries, each parsed in place from this same
            // parcel by EyelidFileSplitInfo.CREATOR.
            override fun createFromParcel(parcel: Parcel): EyelidResultInfo {
                return EyelidResultInfo(
                    parcel.readString()!!,
                    parcel.readInt().let { size ->
                        ArrayList<EyelidFileSplitInfo>(size).also { list ->
                            repeat(size) {
                                list.add(EyelidFileSplitInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<EyelidResultInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Entries are written inline with no class name, so two entries give the int 2 and then two
     * runs of a string and four longs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(binFileUrl)
        eyelidSplitInfoList.also { parcel.writeInt(it.size) }
            .forEach { it.writeToParcel(parcel, flags) }
    }
}
