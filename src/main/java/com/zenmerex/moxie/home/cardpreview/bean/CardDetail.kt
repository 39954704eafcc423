/*
 * Holds the detail data of a card, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the fields in one fixed
 * order, and CREATOR.createFromParcel reads them back in that same order. Lists are written as a
 * size followed by each element's own writeToParcel output. Nullable numbers and objects are
 * preceded by a 0/1 presence flag, while strings rely on writeString's own null handling.
 * convertToTarget turns the card into a ClipTarget, taking its id from guid (chosen by type) and
 * filling defaults when status or the makeup values are missing; isClipRemoved is true only for
 * status 4.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable
import app.fusion.task.MakeupDefaults
import app.fusion.clip.Statistics.PageSource
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipNewSoonInfo
import com.zenmerex.moxie.home.bean.Comment

/**
 * createFromParcel passes the constructor arguments by position, so this parameter order is part
 * of the parcel format. A new field has to be added to this constructor, to writeToParcel and to
 * createFromParcel at matching points in each sequence, or every later value shifts.
 */
data class CardDetail(@SerializedName("preview_img") val previewImgUrl: String?,
                      @SerializedName("img_thumbnail") val purikura: String?,
                      @SerializedName("preview_img_w") val previewImgW: Int,
                      @SerializedName("preview_img_h") val previewImgH: Int,
                      @SerializedName("ref_id") val refId: String,
                      @SerializedName("res_id") val resId: String?,                         //资源Id
                      @SerializedName("desc") var desc: String?,
                      @SerializedName("label") var labels: List<CardDetailLabel>,
                      @SerializedName("user") val user: User?,
                      @SerializedName("comment_count") var commentCount: Int,
                      @SerializedName("comment") var comments: List<Comment> = arrayListOf(),
                      @SerializedName("usage") val usageCount: Int,
                      @SerializedName("time") val cardDetailTime: Long,
                      @SerializedName("like_count") var likeCount: Int,
                      @SerializedName("is_like") var isLike: Boolean,
                      @SerializedName("show_count") var showCount: Int,
                      @SerializedName("show_list") var shows: ArrayList<Comment> = arrayListOf(),
                      @SerializedName("type") val type: Int,                               //类型
                      @SerializedName("clip_id") val clipId: String,
                      @SerializedName("clip_source") val clipSource: String,
                      @SerializedName("title") var title: String,
                      @SerializedName("name") var name: String?,
                      @SerializedName("is_original") val isOrigin: Int,
                      @SerializedName("can_comment") val canComment: Boolean,
                      @SerializedName("recommend_list") val recommendList: List<Card>,
                      @SerializedName("images") var preImgData: ArrayList<CardPreImgData>,
                      @SerializedName("src_name") var cardSource: String?,
                      @SerializedName("sub_title") var subTitle: String?,
                      @SerializedName("title_color") var titleColorStyle: Int,
                      @SerializedName("remove_title") val removedTitle: String?,            //标题
                      @SerializedName("remove_desc") val removedDesc: String?,              //描述
                      @SerializedName("remove_pic") val removedPic: String?,
                      @SerializedName("status") val status: Int?,
                      @SerializedName("verify_face") val verifyFace: Boolean,               // 是否需要人脸识别
                      @SerializedName("has_headwear") val hasHeadWear: Boolean,
                      @SerializedName("purchase") val purchaseInfos: ArrayList<PurchaseInfo>?,
                      @SerializedName("beautify_ratio") val makeupIntensity: Float?,            // 妆容的美型默认强度
                      @SerializedName("skin_ratio") val makeupColor: Float?,                    // 妆容的美肤默认色值
                      @SerializedName("lip_gloss") val makeupLipstick: Float?,                  // 妆容的唇彩默认色值
                      @SerializedName("new_soon") val soonInfo: ClipNewSoonInfo? = null,        //新品即将上架信息
                      @SerializedName("cloth_entry")
                      val clothEntry: Int?) : Parcelable {

    companion object {
        /**
         * These are values of type. guid's when picks refId for 1 and resId for 2, but it matches
         * on the literal numbers rather than on these constants.
         */
        const val TYPE_FACE_SHOW = 1
        const val TYPE_CLOTHES_SHOW = 2            //衣服展示

        @JvmField
        val CREATOR: Parcelable.Creator<CardDetail> = object : Parcelable.Creator<CardDetail> {
            override fun newArray(size: Int) = arrayOfNulls<CardDetail>(size)

            // Each read here has to mirror writeToParcel step for step, because a parcel carries
            // no field names. A single missing or extra read misaligns every value after it.
            override fun createFromParcel(source: Parcel): CardDetail {
                val previewImgUrl = source.readString()
                val purikura = source.readString()
                val previewImgW = source.readInt()
                val previewImgH = source.readInt()
                // refId, clipId, clipSource and title are non-null properties, so the !! on these
                // reads throws if the parcel held a null string at that position.
                val refId = source.readString()!!
                val resId = source.readString()
                val desc = source.readString()
                // Labels come as a count followed by the raw bodies. Each element is parsed
                // directly by CardDetailLabel.CREATOR, with no class-name header, which matches
                // writeToParcel calling it.writeToParcel rather than writeParcelable.
                val labelCount = source.readInt()
                val labels = ArrayList<CardDetailLabel>(labelCount).apply {
                    repeat(labelCount) { add(CardDetailLabel.CREATOR.createFromParcel(source)) }
                }
                // user was written with writeParcelable, which stores the class name as well. It
                // is therefore read back with readParcelable and this class's loader, and a null
                // user round-trips as null.
                val user = source.readParcelable<User>(CardDetail::class.java.classLoader)
                // Two separate ints follow in order: the commentCount property, then the size of
                // the comments list that was actually written. The loop uses only the second,
                // since nothing here ties the two values together.
                val commentCount = source.readInt()
                val commentSize = source.readInt()
                val comments = ArrayList<Comment>(commentSize).apply {
                    repeat(commentSize) { add(Comment.CREATOR.createFromParcel(source)) }
                }
                val usageCount = source.readInt()
                val cardDetailTime = source.readLong()
                val likeCount = source.readInt()
                // Booleans travel as ints: writeToParcel writes 1 or 0, and any nonzero value
                // reads back as true.
                val isLike = source.readInt() != 0
                val showCount = source.readInt()
                val showSize = source.readInt()
                val shows = ArrayList<Comment>(showSize).apply {
                    repeat(showSize) { add(Comment.CREATOR.createFromParcel(source)) }
                }
                val type = source.readInt()
                val clipId = source.readString()!!
                val clipSource = source.readString()!!
                val title = source.readString()!!
                val name = source.readString()
                val isOrigin = source.readInt()
                val canComment = source.readInt() != 0
                // Recommended cards use the same size-then-bodies layout, parsed element by
                // element through Card.CREATOR.
                val recommendSize = source.readInt()
                val recommendList = ArrayList<Card>(recommendSize).apply {
                    repeat(recommendSize) { add(Card.CREATOR.createFromParcel(source)) }
                }
                val imgSize = source.readInt()
                val imgData = ArrayList<CardPreImgData>(imgSize).apply {
                    repeat(imgSize) { add(CardPreImgData.CREATOR.createFromParcel(source)) }
                }
                val cardSource = source.readString()
                val subTitle = source.readString()
                val titleColorStyle = source.readInt()
                val removedTitle = source.readString()
                val removedDesc = source.readString()
                val removedPic = source.readString()
                // The first int is a presence flag. A status of 4 was written as 1 then 4, so the
                // flag 1 leads to reading 4; a null status was written as a single 0, and no
                // second int is read.
                val status = if (source.readInt() == 0) null else source.readInt()
                val verifyFace = source.readInt() != 0
                val hasHeadWear = source.readInt() != 0
                // The flag keeps a null list apart from an empty one. A null list is written as 0,
                // while an empty list is written as 1 then size 0, which reads back as an empty
                // ArrayList.
                val purchaseInfos = if (source.readInt() == 0) {
                    null
                } else {
                    val purchaseSize = source.readInt()
                    ArrayList<PurchaseInfo>(purchaseSize).apply {
                        repeat(purchaseSize) { add(PurchaseInfo.CREATOR.createFromParcel(source)) }
                    }
                }
                // Each makeup value uses the flag-then-float layout, and a flag of 0 gives null.
                // convertToTarget later replaces null with its defaults.
                val makeupIntensity = if (source.readInt() == 0) null else source.readFloat()
                val makeupColor = if (source.readInt() == 0) null else source.readFloat()
                val makeupLipstick = if (source.readInt() == 0) null else source.readFloat()
                // When the flag is 1, the ClipNewSoonInfo body follows directly without a class
                // header, matching soonInfo.writeToParcel.
                val soonInfo = if (source.readInt() == 0) null else ClipNewSoonInfo.CREATOR.createFromParcel(source)
                val clothEntry = if (source.readInt() == 0) null else source.readInt()
                // The arguments are positional and follow the constructor's parameter order, so
                // the default values for comments, shows and soonInfo are never used on this path.
                return CardDetail(previewImgUrl, purikura, previewImgW, previewImgH, refId, resId, desc, labels,
                        user, commentCount, comments, usageCount, cardDetailTime, likeCount, isLike,
                        showCount, shows, type, clipId, clipSource, title, name, isOrigin, canComment,
                        recommendList, imgData, cardSource, subTitle, titleColorStyle, removedTitle,
                        removedDesc, removedPic, status, verifyFace,
                        hasHeadWear, purchaseInfos, makeupIntensity, makeupColor, makeupLipstick, soonInfo,
                        clothEntry)

            }

        }
    }

    // Returns 0 because the class writes no file descriptors into the parcel.
    override fun describeContents() = 0

    // The write order below defines the format that createFromParcel reads, so the two methods
    // have to be changed together.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(previewImgUrl)
        dest.writeString(purikura)
        dest.writeInt(previewImgW)
        dest.writeInt(previewImgH)
        dest.writeString(refId)
        dest.writeString(resId)
        dest.writeString(desc)
        // Lists are written as a size and then each element's raw body, with no per-element class
        // name. The reader must therefore know the element type, which createFromParcel hard-codes
        // through each type's CREATOR.
        dest.writeInt(labels.size)
        labels.forEach {
            it.writeToParcel(dest, flags)
        }
        // This is the only field written with writeParcelable, so it is the only one read with
        // readParcelable.
        dest.writeParcelable(user, flags)
        dest.writeInt(commentCount)
        // The list length is written after commentCount, and both ints are needed for the reader
        // to stay aligned.
        dest.writeInt(comments.size)
        comments.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(usageCount)
        dest.writeLong(cardDetailTime)
        dest.writeInt(likeCount)
        dest.writeInt(if (isLike) 1 else 0)
        dest.writeInt(showCount)
        dest.writeInt(shows.size)
        shows.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(type)
        dest.writeString(clipId)
        dest.writeString(clipSource)
        dest.writeString(title)
        dest.writeString(name)
        dest.writeInt(isOrigin)
        dest.writeInt(if (canComment) 1 else 0)
        dest.writeInt(recommendList.size)
        recommendList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(preImgData.size)
        preImgData.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(cardSource)
        dest.writeString(subTitle)
        dest.writeInt(titleColorStyle)
        dest.writeString(removedTitle)
        dest.writeString(removedDesc)
        dest.writeString(removedPic)
        // Nullable numbers get a presence flag here because writeInt cannot represent null.
        // Strings need no such flag, because writeString and readString already round-trip null.
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status)
        }
        dest.writeInt(if (verifyFace) 1 else 0)
        dest.writeInt(if (hasHeadWear) 1 else 0)
        // Writing 0 for null and 1, size, then bodies otherwise keeps null and empty apart on the
        // read side.
        if (purchaseInfos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(purchaseInfos.size)
            purchaseInfos.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // Each nullable makeup float has its own flag, so any combination of present and missing
        // values round-trips.
        if (makeupIntensity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(makeupIntensity)
        }
        if (makeupColor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(makeupColor)
        }
        if (makeupLipstick == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(makeupLipstick)
        }
        // soonInfo is written without a class header; its presence later sets newSoonClip in
        // convertToTarget.
        if (soonInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            soonInfo.writeToParcel(dest, flags)
        }
        // clothEntry is the last value in the format, and new fields are safest added after it, in
        // the same place in both methods.
        if (clothEntry == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(clothEntry)
        }
    }

    /**
     * 转换成 ClipTarget
     */
    fun convertToTarget(from: PageSource) =
            ClipTarget(
                    from.desc,
                    2,
                    clipSource,
                    clipId,
                    localClipId = null,
                    clipStatus = status ?: 1,
                    clipType = type,
                    name = name,
                    title = title,
                    guid = guid,
                    purikura = purikura,
                    previewUrl = previewImgUrl,
                    newSoonClip = soonInfo != null,
                    couldPublishShow = soonInfo?.canPublish ?: true,
                    verifyFace = verifyFace,
                    hasHeaddress = hasHeadWear,
                    previewWidth = previewImgW,
                    previewHeight = previewImgH,
                    clothTryType = clothEntry,
                    sgMakeupIntensity = makeupIntensity ?: MakeupDefaults.getDefaultIntensity(),
                    sgMakeupColor = makeupColor ?: MakeupDefaults.getDefaultColor(),
                    sgMakeupLipstick = makeupLipstick ?: -1f
            )

    /**
     * 按类型选取的Id
     */
    val guid: String?
        get() {
            // The id depends on type. Type 1 uses refId and type 2 uses resId, which may be null.
            // Type 3 prefers resId but falls back to refId, so resId null and refId "a" gives "a".
            // Any other type, for example 4, yields null, and that null is passed on as guid in
            // convertToTarget.
            return when (type) {
                1 -> {
                    refId
                }
                2 -> {
                    resId                                   //衣服展示
                }
                3 -> {
                    // refId is non-null, so this branch always returns an id, provided refId was
                    // actually filled.
                    resId ?: refId
                }
                else -> null
            }
        }

    /**
     * 是否是被下架的
     * 值不为空，且为被下架状态
     */
    val isClipRemoved: Boolean
        get() = status != null && status == 4
}
