/*
 * Holds one show post (images, text, optional author, counters and like state) that Gson parses
 * and that is passed as a Parcelable. Serialization is positional: writeToParcel emits the fields
 * in constructor order and CREATOR reads them back in that order. The optional user sits behind an
 * Int presence marker. commentCount, likeCount, isLike and type are var and can change in place.
 * The companion holds the two defined type values next to an explicit CREATOR.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Deprecated("replaced by Comment")
data class CardShow(
    @SerializedName("comment_id")
    val showId: String,
    @SerializedName("preview_img")
    val previewImgUrl: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("image_h")
    val imageHeight: Int,
    @SerializedName("image_w")
    val imageWidth: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("user")
    val user: CardDetailUser?,
    @SerializedName("second_count")
    var commentCount: Int,
    @SerializedName("usage")
    val usageCount: Int,
    @SerializedName("create_time")
    val cardShowTime: Long,
    @SerializedName("like_count")
    var likeCount: Int,
    @SerializedName("is_like")
    var isLike: Boolean,
    @SerializedName("type")
    var type: Int,
    @SerializedName("content_id")
    val contentId: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(showId)
        parcel.writeString(previewImgUrl)
        parcel.writeString(image)
        parcel.writeInt(imageHeight)
        parcel.writeInt(imageWidth)
        parcel.writeString(content)
        // user is nullable, so a 0 or 1 marker comes first. After a 1, the user's six fields are
        // written inline by CardDetailUser.writeToParcel rather than by writeParcelable, so no
        // class name goes into the Parcel.
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        parcel.writeInt(commentCount)
        parcel.writeInt(usageCount)
        // create_time is a Long and must be written with writeLong to match readLong. An Int write
        // here would shift every later field.
        parcel.writeLong(cardShowTime)
        parcel.writeInt(likeCount)
        parcel.writeInt(if (isLike) 1 else 0)
        parcel.writeInt(type)
        parcel.writeString(contentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_FACE_SHOW = 1
        const val TYPE_CLOTHES_SHOW = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CardShow> = object : Parcelable.Creator<CardShow> {
            override fun createFromParcel(parcel: Parcel): CardShow {
                // The argument order mirrors writeToParcel. For example, with a null user the
                // reads go marker 0 and then straight to commentCount. With a marker of 1,
                // CardDetailUser.createFromParcel first consumes the user's six fields, so the
                // later fields stay aligned.
                return CardShow(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else CardDetailUser.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<CardShow?> {
                return arrayOfNulls(size)
            }
        }
    }

}
