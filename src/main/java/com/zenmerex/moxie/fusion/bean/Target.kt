/*
 * Target is a Parcelable model of a selected clip or template, identified by a server id (clipId),
 * a local id (localClipId), or both. The remaining fields carry display, review and makeup data.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order.
 * Identity comes from equals and hashCode, which use only six fields. The helper predicates
 * classify the clip by which ids or item info are present.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.zenmerex.moxie.fusion.presenter.TemplatePanelItem
import com.zenmerex.moxie.home.bean.CLIP_STATUS_PUBLISHED
import com.zenmerex.moxie.search.bean.ImageSearchResult

data class Target(
    var targetFrom: String,//子模块
    var targetSource: Int,
    var clipSource: String?,
    var clipId: String?, // 服务端素材id
    var localClipId: String?, // 本地素材id
    var clipStatus: Int,//used when clipId != null
    var clipType: Int,
    var name: String?,
    var title: String?,
    var guid: String?,
    val purikura: String?,
    var previewUrl: String?,
    val newSoonClip: Boolean,
    val couldPublishShow: Boolean,
    var verifyFace: Boolean?,
    var hasHeaddress: Boolean?,
    val sgMakeupIntensity: Float,
    val sgMakeupColor: Float,
    val sgMakeupLipstick: Float?,
    val previewWidth: Int,
    val previewHeight: Int,
    var template: TemplatePanelItem? = null,
    var statusDesc: String? = null,
    var rejectReason: String? = null,
    var itemInfo: ImageSearchResult.ItemInfo? = null,//item网络素材
    var logMap: String = ""//资源位日志
) : Parcelable {


    /**
     * Fields are read back in the same order writeToParcel writes them. Each nullable Boolean,
     * Float or nested Parcelable is preceded by an int flag, where 1 means a value follows and 0
     * means null. The first and last strings are asserted non-null to match their non-null
     * declared types.
     */
    companion object CREATOR : Parcelable.Creator<Target> {
        override fun createFromParcel(parcel: Parcel) = Target(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readFloat(),
            parcel.readFloat(),
            if (parcel.readInt() != 0) parcel.readFloat() else null,
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() != 0) TemplatePanelItem.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) ImageSearchResult.ItemInfo.CREATOR.createFromParcel(parcel) else null,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Target?> = arrayOfNulls(size)
    }

    /**
     * Only clipId, localClipId, clipType, guid, verifyFace and hasHeaddress decide equality. Two
     * Targets that differ only in name, previewUrl, template or logMap compare equal. The exact
     * javaClass check means an instance of a subclass never equals a plain Target.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (Target::class.java != other?.javaClass) {
            return false
        }
        other as Target
        if (clipId != other.clipId) {
            return false
        }
        if (localClipId != other.localClipId) {
            return false
        }
        if (clipType != other.clipType) {
            return false
        }
        if (guid != other.guid) {
            return false
        }
        if (verifyFace != other.verifyFace) {
            return false
        }
        return hasHeaddress == other.hasHeaddress
    }

    /**
     * Joins both ids with a semicolon, and a null id is rendered as the text "null". For example,
     * clipId "42" with localClipId null gives "42;null".
     */
    val targetId: String
        get() = "$clipId;$localClipId"

    /**
     * Uses the same six fields as equals, so equal Targets always hash alike. Kotlin's nullable
     * hashCode gives 0 for a null field instead of throwing.
     */
    override fun hashCode(): Int {
        var result = clipId.hashCode()
        result = 31 * result + localClipId.hashCode()
        result = 31 * result + clipType
        result = 31 * result + guid.hashCode()
        result = 31 * result + verifyFace.hashCode()
        result = 31 * result + hasHeaddress.hashCode()
        return result
    }

    /**
     * Null and blank ids both count as absent, so at least one id must contain a non-whitespace
     * character.
     */
    fun isValidClip() = !clipId.isNullOrBlank() || !localClipId.isNullOrBlank()

    /**
     * Requires a server id, the published status and a clip that is not marked new-soon. For
     * example, clipId "7" with status CLIP_STATUS_PUBLISHED gives true, but the same clip with
     * newSoonClip true gives false.
     */
    fun isPublishedClip() =
        !isLocalClip() && clipId != null && clipStatus == CLIP_STATUS_PUBLISHED && !newSoonClip

    /**
     * 是否本地模板
     */
    fun isLocalClip() = clipId == null && localClipId != null


    /**
     * 是否服务端模板
     */
    open fun isServerClip() = clipId != null

    /**
     * 是否item模板
     */
    fun isNetworkClip() = itemInfo != null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A nullable Boolean is written as a presence flag followed by its value. For example,
     * verifyFace false writes 1 then 0, while null writes only 0. Any change in order here must be
     * mirrored in createFromParcel, or later fields are read from the wrong positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(targetFrom)
        parcel.writeInt(targetSource)
        parcel.writeString(clipSource)
        parcel.writeString(clipId)
        parcel.writeString(localClipId)
        parcel.writeInt(clipStatus)
        parcel.writeInt(clipType)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(guid)
        parcel.writeString(purikura)
        parcel.writeString(previewUrl)
        parcel.writeInt(if (newSoonClip) 1 else 0)
        parcel.writeInt(if (couldPublishShow) 1 else 0)
        if (verifyFace != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (verifyFace == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (hasHeaddress != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hasHeaddress == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeFloat(sgMakeupIntensity)
        parcel.writeFloat(sgMakeupColor)
        if (sgMakeupLipstick != null) {
            parcel.writeInt(1)
            parcel.writeFloat(sgMakeupLipstick)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(previewWidth)
        parcel.writeInt(previewHeight)
        // The !! is needed because template is a mutable property, so the null check alone does
        // not smart-cast it. The nested object is written with flags 0.
        if (template != null) {
            parcel.writeInt(1)
            template!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(statusDesc)
        parcel.writeString(rejectReason)
        if (itemInfo != null) {
            parcel.writeInt(1)
            itemInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(logMap)
    }

    /**
     * Prints every field, including those that equals ignores, so two equal Targets can print
     * differently.
     */
    override fun toString() =
        "Target(targetFrom=$targetFrom, targetSource=$targetSource, clipSource=$clipSource, clipId=$clipId, localClipId=$localClipId, clipStatus=$clipStatus, clipType=$clipType, name=$name, title=$title, guid=$guid, purikura=$purikura, previewUrl=$previewUrl, newSoonClip=$newSoonClip, couldPublishShow=$couldPublishShow, verifyFace=$verifyFace, hasHeaddress=$hasHeaddress, sgMakeupIntensity=$sgMakeupIntensity, sgMakeupColor=$sgMakeupColor, sgMakeupLipstick=$sgMakeupLipstick, previewWidth=$previewWidth, previewHeight=$previewHeight, template=$template, statusDesc=$statusDesc, rejectReason=$rejectReason, itemInfo=$itemInfo, logMap=$logMap)"
}
