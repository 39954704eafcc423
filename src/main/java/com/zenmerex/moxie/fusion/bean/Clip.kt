/*
 * Holds an optional ClipTarget with a category id and name, exposes the target's clipId and
 * clothTryType at the top level, and parcels itself with a presence flag written before the
 * target.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @ClassName Clip
 */
data class Clip(
    val target: ClipTarget? = null,//独立目标信息
    val cateId: String? = null,
    val cateName: String? = null
) : Parcelable {

    /**
     * 遍历扁平化
     */
    val clipId:String?
        get() = target?.clipId
    val clothTryType:Int?
        get() = target?.clothTryType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 marks whether target data follows, so the reader knows whether to parse
        // a ClipTarget before the two category strings.
        if (target == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            target.writeToParcel(parcel, flags)
        }
        parcel.writeString(cateId)
        parcel.writeString(cateName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Clip> {
        override fun createFromParcel(parcel: Parcel): Clip {
            // The flag is read before anything else; a 0 yields a null target and the next reads
            // go straight to cateId and cateName.
            return Clip(
                if (parcel.readInt() == 0) null else ClipTarget.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Clip>(size)
    }

}
