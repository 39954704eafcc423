/*
 * Holds role customisation options parsed from JSON and moves them between components as a
 * Parcelable. Each list is written as its size followed by its items, and createFromParcel reads
 * them back in the same sequence. The writes and reads must therefore stay aligned field by field.
 * updateRoleType is separate from parcelling and tags each item in the three lists with its
 * category.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 角色配置，包括发型、脸型和身体的可选配置，以及对应视频配置
 */
data class RoleConfig(
    @SerializedName("video")
    val demoVideoUrl: String?,
    @SerializedName("video_config")
    val videoConfig: List<RoleResultVideoConfig>,
    @SerializedName("support_gender")
    val gender: Int,
    @SerializedName("hair")
    val hairs: List<RoleItem>,

    @SerializedName("face")
    val faces: List<RoleItem>,

    @SerializedName("body")
    val bodies: List<RoleItem>
): Parcelable {
    //更新各部分对应的 Type
    fun updateRoleType() {
        // Sets type on each existing item in place, so the lists themselves are never replaced. An
        // empty list changes nothing.
        hairs.forEach {  it.type = RoleItemType.HAIR}
        faces.forEach {  it.type = RoleItemType.FACE}
        bodies.forEach {  it.type = RoleItemType.BODY}
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(demoVideoUrl)
        parcel.writeInt(videoConfig.size)
        videoConfig.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(gender)
        // The size prefix tells the reader how many items follow. For example, 2 hairs, 0 faces
        // and 1 body are written as 2, two items, 0, 1, one item.
        parcel.writeInt(hairs.size)
        hairs.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(faces.size)
        faces.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bodies.size)
        bodies.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoleConfig> {
        /**
         * Arguments are evaluated left to right, so each list's size is read just before its
         * items, matching writeToParcel. demoVideoUrl is read without !! because it may be null.
         */
        override fun createFromParcel(parcel: Parcel): RoleConfig {
            return RoleConfig(
                parcel.readString(),
                mutableListOf<RoleResultVideoConfig>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(RoleResultVideoConfig.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                mutableListOf<RoleItem>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(RoleItem.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<RoleItem>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(RoleItem.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<RoleItem>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        this.add(RoleItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<RoleConfig?> {
            return arrayOfNulls(size)
        }
    }
}
