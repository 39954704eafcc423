/*
 * Records a named event and the time it happened, read from JSON by Gson and flattened into a
 * Parcel as a string followed by a long.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MakeEvent(
    @SerializedName("name")
    val name: String, // 事件
    @SerializedName("time")
    val time: Long // 发生的时间
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<MakeEvent> {
        override fun createFromParcel(parcel: Parcel): MakeEvent {
            // Reads in the order writeToParcel wrote; a null name in the parcel makes the !!
            // throw.
            return MakeEvent(
                name = parcel.readString()!!,
                time = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MakeEvent?> {
            return arrayOfNulls(size)
        }
    }
}
