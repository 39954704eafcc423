/*
 * Holds one user comment as parsed from JSON by Gson through the SerializedName keys, and moves it
 * between Android components as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. Booleans travel as ints, and the replied-to user and the
 * page of second-level replies are nested Parcelables inside the same parcel.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User

data class Comment(
    /**用户信息*/
    val user: User,
    /**点赞数*/
    @SerializedName("like_count")
    var likeCount: Int,
    @SerializedName("is_like")
    var isLike: Boolean,
    /**评论*/
    @SerializedName("content")
    val content: String,
    /**评论id*/
    @SerializedName("comment_id")
    val commentId: String,

    /**二级评论数量*/
    @SerializedName("second_count")
    var subCommentCount: Int,

    @SerializedName("second_comments")
    var subComments: CommentPageListBean?,

    @SerializedName("re_user")
    var replyCommentUser: User?,

    @SerializedName("create_time")
    var createTime: Long,

    /**评论显示特效*/
    @SerializedName("image")
    var showImage: String?,

    @SerializedName("image_s")
    var imageS: String = "",

    /**评论显示特效的高*/
    @SerializedName("image_h")
    var showImgHeight: Int,

    /**评论显示特效的宽*/
    @SerializedName("image_w")
    var showImgWidth: Int,

    /**评论显示特效 gif的高*/
    @SerializedName("gif_h")
    var gifHeight: Int,
    /**评论显示特效 gif的宽*/
    @SerializedName("gif_w")
    var gifWidth: Int,
    @SerializedName("is_clip_user")
    var isClipUser: Boolean,
    @SerializedName("type")
    var commentType: Int,
    @SerializedName("content_id")
    var clipId: String,
    /**评论显示特效 gif*/
    @SerializedName("gif_url")
    var gifCover: String?,

    @SerializedName("video_url")
    var videoUrl: String?
):Parcelable {
    /**
     * Reads mirror writeToParcel field for field, so a new field needs its read and its write at
     * the same position. The !! on user, content, commentId, imageS and clipId throws if a null
     * was written in those slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<User>(Comment::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable(Comment::class.java.classLoader),
        parcel.readParcelable(Comment::class.java.classLoader),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeInt(likeCount)
        // Written as 1 or 0. The reading side treats any nonzero int as true.
        parcel.writeInt(if (isLike) 1 else 0)
        parcel.writeString(content)
        parcel.writeString(commentId)
        parcel.writeInt(subCommentCount)
        // Both this and replyCommentUser may be null, matching the nullable reads in the parcel
        // constructor.
        parcel.writeParcelable(subComments, flags)
        parcel.writeParcelable(replyCommentUser, flags)
        parcel.writeLong(createTime)
        parcel.writeString(showImage)
        parcel.writeString(imageS)
        parcel.writeInt(showImgHeight)
        parcel.writeInt(showImgWidth)
        parcel.writeInt(gifHeight)
        parcel.writeInt(gifWidth)
        parcel.writeInt(if (isClipUser) 1 else 0)
        parcel.writeInt(commentType)
        parcel.writeString(clipId)
        parcel.writeString(gifCover)
        parcel.writeString(videoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild a Comment from a Parcel. newArray returns an array
     * of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
