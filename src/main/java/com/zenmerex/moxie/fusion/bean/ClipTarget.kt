/*
 * Holds one clip target as a Parcelable value, carrying server and local clip ids, review status,
 * preview size, display extras and makeup parameters. The predicate methods classify a target as
 * server, local, published, network or valid by reading clipId, localClipId, clipStatus,
 * newSoonClip and itemInfo. Identity comes from a subset of the fields, shared by equals and
 * hashCode. writeToParcel and CREATOR.createFromParcel must handle fields in the same order, and
 * each nullable non-string value is preceded by a 0/1 presence flag.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.fusion.task.MakeupDefaults
import com.zenmerex.moxie.home.bean.CLIP_STATUS_PUBLISHED
import com.zenmerex.moxie.home.bean.Label
import com.zenmerex.moxie.search.bean.ImageSearchResult

data class ClipTarget(
    var targetFrom: String,
    var targetSource: Int,
    var clipSource: String?,
    var clipId: String?,
    var localClipId: String?,
    var clipStatus: Int,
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
    val previewWidth: Int,
    val previewHeight: Int,
    val clothTryType: Int?,
    var statusDesc: String? = null,
    var rejectReason: String? = null,
    var itemInfo: ImageSearchResult.ItemInfo? = null,
    var logMap: String = "",
    val label: Label? = null,
    val bgColor: String? = null,
    val topIcon: String? = null,
    val sgMakeupIntensity: Float = MakeupDefaults.getDefaultIntensity(),
    val sgMakeupColor: Float = MakeupDefaults.getDefaultColor(),
    val sgMakeupLipstick: Float = -1.0f
) : Parcelable {

    /**
     * Both ids are joined with a semicolon, and a null id becomes the text "null", so clipId "42"
     * with localClipId null gives "42;null".
     */
    val targetId: String
        get() = "$clipId;$localClipId"

    /**
     * True whenever a server id exists, even if a local id is also set.
     */
    open fun isServerClip():Boolean = clipId != null

    /**
     * A target that has both ids counts as a server clip and not as a local one.
     */
    fun isLocalClip():Boolean = clipId == null && localClipId != null

    /**
     * Requires a server id, the published status constant, and newSoonClip false; a published clip
     * marked as new-soon returns false.
     */
    fun isPublishedClip():Boolean =  !isLocalClip()&& clipId != null && clipStatus == CLIP_STATUS_PUBLISHED && !newSoonClip

    fun isNetworkClip():Boolean = itemInfo != null

    /**
     * Blank strings count as missing here, while isServerClip and isLocalClip check only for null,
     * so clipId "" passes isServerClip but fails this check unless localClipId has text.
     */
    fun isValidClip():Boolean = (!clipId.isNullOrBlank() || !localClipId.isNullOrBlank())

    /**
     * Replaces the data-class equality: only the two ids, clipType, guid, verifyFace and
     * hasHeaddress are compared, so targets that differ in name, status, preview or makeup values
     * are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ClipTarget
        if (clipId != other.clipId) return false
        if (localClipId != other.localClipId) return false
        if (clipType != other.clipType) return false
        if (guid != other.guid) return false
        if (verifyFace != other.verifyFace) return false
        if (hasHeaddress != other.hasHeaddress) return false
        return true
    }

    /**
     * Hashes the same six fields that equals compares, so equal targets hash alike; both methods
     * must change together.
     */
    override fun hashCode(): Int {
        var result = clipId?.hashCode() ?: 0
        result = 31 * result + (localClipId?.hashCode() ?: 0)
        result = 31 * result + clipType
        result = 31 * result + (guid?.hashCode() ?: 0)
        result = 31 * result + (verifyFace?.hashCode() ?: 0)
        result = 31 * result + (hasHeaddress?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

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
        // Booleans are stored as ints, with 1 for true and 0 for false.
        parcel.writeInt(if (newSoonClip)  1 else  0)
        parcel.writeInt(if (couldPublishShow)  1 else  0)
        // A nullable Boolean is written as a presence flag and then its value: null gives [0],
        // true gives [1,1], and false gives [1,0].
        if (verifyFace == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(if (verifyFace == true)  1 else  0)
        }
        if (hasHeaddress == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasHeaddress == true)  1 else  0)
        }
        parcel.writeInt(previewWidth)
        parcel.writeInt(previewHeight)
        // Same flag scheme as the Booleans: null writes only 0, while a value writes 1 and then
        // the int.
        if (clothTryType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clothTryType)
        }
        parcel.writeString(statusDesc)
        parcel.writeString(rejectReason)
        // A nonzero flag tells the reader to rebuild the item through ItemInfo.CREATOR, which
        // reads the bytes written here.
        if (itemInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            itemInfo?.writeToParcel(parcel, flags)
        }
        parcel.writeString(logMap)
        if (label == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            label.writeToParcel(parcel, flags)
        }
        parcel.writeString(bgColor)
        parcel.writeString(topIcon)
        // The three floats are written last, so a new field must take the same position in
        // createFromParcel.
        parcel.writeFloat(sgMakeupIntensity)
        parcel.writeFloat(sgMakeupColor)
        parcel.writeFloat(sgMakeupLipstick)
    }

    companion object CREATOR : Parcelable.Creator<ClipTarget> {
        override fun createFromParcel(parcel: Parcel): ClipTarget {
            // Arguments are evaluated in source order, so each flag read comes before its optional
            // value read, matching the write order above.
            return ClipTarget(
                targetFrom = parcel.readString() ?: "",
                targetSource = parcel.readInt(),
                clipSource = parcel.readString(),
                clipId = parcel.readString(),
                localClipId = parcel.readString(),
                clipStatus = parcel.readInt(),
                clipType = parcel.readInt(),
                name = parcel.readString(),
                title = parcel.readString(),
                guid = parcel.readString(),
                purikura = parcel.readString(),
                previewUrl = parcel.readString(),
                newSoonClip = parcel.readInt() != 0,
                couldPublishShow = parcel.readInt() != 0,
                verifyFace = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                hasHeaddress = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                previewWidth =  parcel.readInt(),
                previewHeight = parcel.readInt(),
                clothTryType = if (parcel.readInt() == 0) null else parcel.readInt(),
                statusDesc = parcel.readString(),
                rejectReason = parcel.readString(),
                itemInfo = if (parcel.readInt() == 0) null else ImageSearchResult.ItemInfo.CREATOR.createFromParcel(parcel),
                logMap = parcel.readString() ?: "",
                label = if (parcel.readInt() != 0) Label.CREATOR.createFromParcel(parcel) else null,
                bgColor = parcel.readString(),
                topIcon = parcel.readString(),
                sgMakeupIntensity = parcel.readFloat(),
                sgMakeupColor = parcel.readFloat(),
                sgMakeupLipstick = parcel.readFloat()
            )
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<ClipTarget?> {
            return arrayOfNulls(size)
        }
    }

}
