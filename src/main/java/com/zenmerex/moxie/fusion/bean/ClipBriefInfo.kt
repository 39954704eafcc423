/*
 * Carries a clip's identity, publisher details and collected flag through a Parcel field by field;
 * createFromParcel reads in exactly the order writeToParcel writes, so both must change together.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @ClassName ClipBriefInfo
 * @Description 同步信息实体类
 */
data class ClipBriefInfo(
        val clipId: String, //抠像id
        val type: Int,  //抠像类型
        val clipName: String,//抠像名称
        val clipImg: String?,//抠像图片
        val guid: String, //变身id
        val publisherName: String?, //上传人名称
        val publisherAvatar: String?, //头像图片
        val publisherTimestamp: Long, //上传时间戳（创建时间）
        var isCollect: Boolean // 是否收藏
) :Parcelable{
    companion object CREATOR : Parcelable.Creator<ClipBriefInfo> {
        override fun createFromParcel(parcel: Parcel): ClipBriefInfo {
            // Fields declared non-null are read with !!, so a parcel holding null for clipId,
            // clipName or guid throws NullPointerException here.
            return ClipBriefInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ClipBriefInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clipId)
        parcel.writeInt(type)
        parcel.writeString(clipName)
        parcel.writeString(clipImg)
        parcel.writeString(guid)
        parcel.writeString(publisherName)
        parcel.writeString(publisherAvatar)
        parcel.writeLong(publisherTimestamp)
        // The Boolean travels as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (isCollect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
