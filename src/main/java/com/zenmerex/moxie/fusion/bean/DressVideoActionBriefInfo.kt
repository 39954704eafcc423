/*
 * Carries a reduced set of fields for one expression entry, as the doc comment calls it; Gson
 * fills it from the annotated JSON keys, and it travels between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the fields in the same order. The nullable
 * Boolean and Int, needClientProcess and gender, are written as a presence flag of 0 or 1,
 * followed by the value only when it is present. Nullable strings go straight through writeString.
 * equals and hashCode cover every field, so a property added to the constructor must be added to
 * the parcel code, equals and hashCode together.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 表情的精简信息
 */
data class DressVideoActionBriefInfo(
    @SerializedName("task_type")
    val actionType: Int,
    @SerializedName("action_id")
    val actionId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("video")
    val videoUrl: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("vip_only")
    val vipOnly: Boolean,
    @SerializedName("color")
    val labelColor: String,

    @SerializedName("needs_client_process")
    val needClientProcess: Boolean?,

    @SerializedName("detail_color")
    val detailColor: String? = null,
    @SerializedName("gender")
    val gender: Int? = null,
    @SerializedName("vip_icon")
    val vipIcon : String? = null,
    @SerializedName("bg_color")
    val bgColor: String? = null,
    @SerializedName("top_icon")
    val topIcon: String? = null,
    @SerializedName("preview_img")
    val previewImg: String? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressVideoActionBriefInfo> {
            // Mirrors writeToParcel step by step. For gender, a parcel holding 1 then 2 yields
            // gender 2. A lone 0 yields null and consumes only one Int, so the following
            // readString for vipIcon starts at the right position.
            override fun createFromParcel(parcel: Parcel) = DressVideoActionBriefInfo(
                actionType = parcel.readInt(),
                actionId = parcel.readString(),
                name = parcel.readString(),
                videoUrl = parcel.readString(),
                icon = parcel.readString(),
                cover = parcel.readString(),
                vipOnly = parcel.readInt() != 0,
                labelColor = parcel.readString(),
                // a leading 0 marks a null value
                needClientProcess = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                detailColor = parcel.readString(),
                gender = if (parcel.readInt() != 0) parcel.readInt() else null,
                vipIcon = parcel.readString(),
                bgColor = parcel.readString(),
                topIcon = parcel.readString(),
                previewImg = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<DressVideoActionBriefInfo>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Compares every constructor property, so two entries that differ only in a nullable field
     * such as previewImg are unequal. Kotlin's == treats two nulls as equal and null against a
     * value as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DressVideoActionBriefInfo) return false

        if (actionType != other.actionType) return false
        if (actionId != other.actionId) return false
        if (name != other.name) return false
        if (videoUrl != other.videoUrl) return false
        if (icon != other.icon) return false
        if (cover != other.cover) return false
        if (vipOnly != other.vipOnly) return false
        if (labelColor != other.labelColor) return false
        if (needClientProcess != other.needClientProcess) return false

        if (detailColor != other.detailColor) return false
        if (gender != other.gender) return false
        if (vipIcon != other.vipIcon) return false
        if (bgColor != other.bgColor) return false
        if (topIcon != other.topIcon) return false
        if (previewImg != other.previewImg) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, using the usual multiplier of 31. A null field
     * adds 0 and vipOnly adds 1 or 0, so equal objects always get equal hashes. Int overflow
     * simply wraps around, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = actionType.hashCode()
        result = 31 * result + actionId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + videoUrl.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + (if (vipOnly) 1 else 0)
        result = 31 * result + labelColor.hashCode()
        result = 31 * result + (needClientProcess?.hashCode() ?: 0)

        result = 31 * result + (detailColor?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (vipIcon?.hashCode() ?: 0)
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        result = 31 * result + (topIcon?.hashCode() ?: 0)
        result = 31 * result + (previewImg?.hashCode() ?: 0)
        return result
    }

    /**
     * The order of writes here is the parcel layout that CREATOR reads, field by field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(actionType)
        parcel.writeString(actionId)
        parcel.writeString(name)
        parcel.writeString(videoUrl)
        parcel.writeString(icon)
        parcel.writeString(cover)
        parcel.writeInt(if (vipOnly) 1 else 0)
        parcel.writeString(labelColor)
        // Presence flag first: null writes a single 0. A value writes 1 and then the value, so
        // false becomes 1,0 and true becomes 1,1, which CREATOR reads back as false and true.
        if (needClientProcess == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (needClientProcess) 1 else 0)
        }

        parcel.writeString(detailColor)
        // Uses the same flag scheme as needClientProcess, so gender 2 is written as 1,2. Without
        // the flag, a written gender of 0 could not be told apart from null.
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gender)
        }
        // These nullable strings need no flag, because Parcel's writeString and readString already
        // carry null.
        parcel.writeString(vipIcon)
        parcel.writeString(bgColor)
        parcel.writeString(topIcon)
        parcel.writeString(previewImg)
    }
}
