/*
 * Holds one item with like counts, author, timestamp, text and media fields, filled by Gson from
 * snake_case JSON keys, and implements Parcelable so it can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and format,
 * and CREATOR sends unparceling to that constructor. Nullable Int fields carry a 0/1 presence flag
 * before the value, while nullable strings rely on Parcel's own null handling for strings.
 */
package com.zenmerex.moxie.usercenter.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User

data class PersonShowInfo(
        @SerializedName("like_count")
        var likeCount: Int,
        @SerializedName("is_like")
        var isLike: Boolean,
        @SerializedName("content")
        val content: String,
        @SerializedName("comment_id")
        val commentId: String,
        @SerializedName("second_count")
        var subCommentCount: Int,
        @SerializedName("user")
        var user: User?,
        @SerializedName("create_time")
        var createTime: Long,
        @SerializedName("image")
        var image: String?,
        @SerializedName("image_h")
        var  showImgHeight: Int,
        @SerializedName("image_w")
        var  showImgWidth: Int,
        @SerializedName("preview_img")
        var previewImg: String?,
        @SerializedName("preview_img_h")
        var previewImgH: Int?,
        @SerializedName("preview_img_w")
        var previewImgW: Int?,
        @SerializedName("type")
        var type: Int,
        @SerializedName("gif_url")
        var gifCover: String?,
        @SerializedName("video_url")
        var videoUrl: String?

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; content and commentId are
     * forced non-null, so a parcel holding null there throws NullPointerException, and isLike is
     * true for any nonzero int.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt() != 0,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readParcelable<User>(PersonShowInfo::class.java.classLoader),
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            // a leading 0 marks a null value, otherwise the value follows
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString()
    )

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents() = 0

    /**
     * Writes 16 fields in constructor order; isLike becomes 1 or 0, and user is written in its own
     * Parcelable form.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(likeCount)
        writeInt(if (isLike) 1 else 0)
        writeString(content)
        writeString(commentId)
        writeInt(subCommentCount)
        writeParcelable(user, flags)
        writeLong(createTime)
        writeString(image)
        writeInt(showImgHeight)
        writeInt(showImgWidth)
        writeString(previewImg)
        // The flag comes first: null writes only 0, while a value such as 240 writes 1 and then
        // 240, matching the constructor's flag-then-value read.
        if (previewImgH == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(previewImgH!!)
        }
        if (previewImgW == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(previewImgW!!)
        }
        writeInt(type)
        writeString(gifCover)
        writeString(videoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonShowInfo> = object : Parcelable.Creator<PersonShowInfo> {
            override fun createFromParcel(source: Parcel): PersonShowInfo = PersonShowInfo(source)
            override fun newArray(size: Int): Array<PersonShowInfo?> = arrayOfNulls(size)
        }
    }
}
