/*
 * Wraps the sample list that Gson parses from the JSON key list. It parcels the list as a count
 * followed by each sample's fields, written inline.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClothesSourceSampleList(
    @SerializedName("list")
    val list: List<ClothesSourceSample>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so that createFromParcel knows how many samples to read. Items carry
        // no separator, so reading must use ClothesSourceSample.CREATOR in the same order.
        parcel.writeInt(list.size)
        for (sample in list) {
            sample.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClothesSourceSampleList> =
            object : Parcelable.Creator<ClothesSourceSampleList> {
                override fun createFromParcel(parcel: Parcel): ClothesSourceSampleList {
                    // For an empty list, 0 is read, the repeat runs zero times, and an empty list
                    // is rebuilt.
                    val size = parcel.readInt()
                    val list = ArrayList<ClothesSourceSample>(size)
                    repeat(size) {
                        list.add(ClothesSourceSample.CREATOR.createFromParcel(parcel))
                    }
                    return ClothesSourceSampleList(list)
                }

                override fun newArray(size: Int): Array<ClothesSourceSampleList?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
