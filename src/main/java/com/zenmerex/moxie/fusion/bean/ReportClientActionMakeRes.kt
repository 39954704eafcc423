/*
 * Carries the server's answer to a video-make request: whether the user is a member, whether a
 * make is allowed, and the remaining count. Gson reads it from JSON, and it travels between
 * components as a Parcelable written as three ints.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 视频制作接口返回
 */
data class ReportClientActionMakeRes(
        /**
         * 服务端返回：
         * 是否为会员
         */
        @SerializedName("is_vip")
        val isVip: Boolean,
        /**
         * 服务端返回：
         * 是否可以制作
         */
        @SerializedName("can_make")
        val canMake: Boolean,
        /**
         * 服务端返回：
         * 余量
         */
        @SerializedName("task_times")
        val restTimes: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ReportClientActionMakeRes> {
        override fun createFromParcel(parcel: Parcel): ReportClientActionMakeRes {
            // Reads the three ints in the same order writeToParcel writes them. Any nonzero int
            // becomes true, so a written 1 comes back as true and a 0 as false.
            return ReportClientActionMakeRes(isVip = parcel.readInt() != 0, canMake = parcel.readInt() != 0, restTimes = parcel.readInt())
        }

        override fun newArray(size: Int): Array<ReportClientActionMakeRes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if (isVip) 1 else 0)
            writeInt(if (canMake) 1 else 0)
            writeInt(restTimes)
        }

    }

}
