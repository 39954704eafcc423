/*
 * Card is a Gson-mapped clip card. The inherited type decides which ids apply: face uses refId,
 * dress uses resId, and all uses both. Parceling is hand-written, so writeToParcel and CREATOR
 * must keep the same field order, and each nullable non-string value is preceded by a 1/0 presence
 * flag. Inherited fields such as type, comment, previewImgUrl and label are not written, so a
 * parceled Card comes back with their defaults. convertToTarget maps the card into a ClipTarget
 * and applies defaults for missing makeup ratios.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable
import app.fusion.clip.Statistics
import app.fusion.task.MakeupDefaults
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle

/**
 * These status codes are compared against status. getClipStatus falls back to PRIVATE for local
 * clips and to PUBLISHED when status is null.
 */
const val CLIP_STATUS_UNKNOWN = -1
const val CLIP_STATUS_PRIVATE = 0
const val CLIP_STATUS_PUBLISHED = 1
const val CLIP_STATUS_REJECT = 2
const val CLIP_STATUS_CHECKING = 3
const val CLIP_STATUS_DELETED = 4

data class Card(
  @SerializedName("img_thumbnail")
  val purikura: String?,
  @SerializedName("name")
  val name: String?,
  @SerializedName("title")
  val title: String?,
  @SerializedName("preview_img_w")
  val previewImgW: Int,
  @SerializedName("preview_img_h")
  val previewImgH: Int,
  @SerializedName("ref_id")
  val refId: String?,
  @SerializedName("res_id")
  val resId: String?,
  @SerializedName("user")
  var user: User?,
  @SerializedName("like_count")
  var likeCount: Int,

  @SerializedName("content_id")
  val clipId: String,
  @SerializedName("clip_source")
  val clipSource: String,
  @SerializedName("create_time")
  val createTime: Long,
  @SerializedName("status")
  var status: Int? = null,
  @SerializedName("status_desc")
  var statusDesc: String? = null,
  @SerializedName("fail_reason")
  var failedReason: String? = null,
  @SerializedName("logmap")
  val logMap: String? = "",
  val isLocalClip: Boolean = false,
  @SerializedName("is_like")
  var isLike: Boolean = false,
  @SerializedName("remove_title")
  val removeTitle: String? = "",
  @SerializedName("remove_desc")
  val removeDesc: String? = "",
  @SerializedName("goto")
  val gotoStr: String? = "",
  @SerializedName("verify_face")
  val verifyFace: Boolean,
  @SerializedName("has_headwear")
  val hasHeadWear: Boolean,
  @SerializedName("beautify_ratio")
  val makeupIntensity: Float?,
  @SerializedName("skin_ratio")
  val makeupColor: Float?,
  @SerializedName("lip_gloss")
  val makeupLipstick: Float?,
  @SerializedName("sub_title")
  val subTitle: String = "",
  @SerializedName("title_color")
  val titleColor: Int = 0,
  @SerializedName("new_soon")
  val soonInfo: ClipNewSoonInfo? = null,
  @SerializedName("show_count")
  val showCount: Int = 0,
  @SerializedName("purchase_icon")
  val purchaseIcon: String? = null,
  @SerializedName("color_thief")
  val colors: List<IntArray>? = null,
  @SerializedName("cloth_entry")
  val clothEntry: Int?,
  @SerializedName("top_icon")
  val topIcon: String? = "",
  @SerializedName("bg_color")
  val bgColor: String? = null,
  @SerializedName("desc")
  val desc: String? = "",
  @SerializedName("card_desc")
  val cardDesc: String? = "",
  @SerializedName("action_2d")
  val action2d: DressVideoActionBriefInfo? = null,
  @SerializedName("action_3d")
  val action3d: ApiRoleAction? = null,
  @SerializedName("template")
  val template: ApiTemplate? = null,
  @SerializedName("hair")
  val hair: HairColor? = null,
  @SerializedName("hair_style")
  val hairStyle: HairStyle? = null,
  @SerializedName("show_title")
  val showTitle: String? = null,
  @SerializedName("display_source_url")
  val displayUrl: String? = null

) : BaseMakeupCard(), Parcelable {


  companion object {
    /**
     * Card type values are compared against the inherited type field.
     */
    const val CARD_TYPE_FACE = 1
    const val CARD_TYPE_DRESS = 2
    const val CARD_TYPE_ALL = 3
    const val CARD_TYPE_DRESS_3D = 10

    @JvmField
    val CREATOR = object : Parcelable.Creator<Card> {
      override fun createFromParcel(parcel: Parcel): Card {
        return parcel.run {

          Card(
              readString(),
              readString(),
              readString(),
              readInt(),
              readInt(),
              readString(),
              readString(),
              readParcelable(Card::class.java.classLoader),
              readInt(),
              readString(),
              readString(),
              readLong(),
              if (readInt() == 0) null else readInt(),
              readString(),
              readString(),
              readString(),
              isLocalClip = readInt() != 0,
              isLike = readInt() != 0,
              removeTitle = readString(),
              removeDesc = readString(),
              gotoStr = readString(),
              verifyFace = readInt() != 0,
              hasHeadWear = readInt() != 0,
              makeupIntensity = if (readInt() == 0) null else readFloat(),
              makeupColor = if (readInt() == 0) null else readFloat(),
              makeupLipstick = if (readInt() == 0) null else readFloat(),
              subTitle = readString(),
              titleColor = readInt(),
              soonInfo = if (readInt() == 0) null else ClipNewSoonInfo.CREATOR.createFromParcel(this),
              showCount = readInt(),
              purchaseIcon = readString(),
              colors = if (readInt() == 0) null else readInt().let { size ->
                ArrayList<IntArray>(size).also {
                  // colors is stored as a flag, then the list size, then one int array per entry,
                  // mirroring writeToParcel.
                  for (i in 0 until size) {
                    it.add(createIntArray())
                  }
                }
              },
              clothEntry = if (readInt() == 0) null else readInt(),
              topIcon = readString(),
              bgColor = readString(),
              desc = readString(),
              cardDesc = readString(),
              action2d = if (readInt() == 0) null else DressVideoActionBriefInfo.CREATOR.createFromParcel(
                  this),
              action3d = if (readInt() == 0) null else ApiRoleAction.CREATOR.createFromParcel(this),
              template = if (readInt() == 0) null else ApiTemplate.CREATOR.createFromParcel(this),
              hair = if (readInt() == 0) null else HairColor.CREATOR.createFromParcel(this),
              hairStyle = if (readInt() == 0) null else HairStyle.CREATOR.createFromParcel(this),
              showTitle = readString(),
              displayUrl = readString()
          )

        }
      }

      override fun newArray(size: Int): Array<Card?> {
        return arrayOfNulls(size)
      }
    }
  }

  // Example: a type 3 card with a null resId returns refId. Any type other than 1, 2 or 3 returns
  // null.
  fun getGuid(): String? {
    return when (type) {
      CARD_TYPE_FACE -> {
        refId
      }
      CARD_TYPE_DRESS -> {
        resId
      }
      CARD_TYPE_ALL -> {
        resId ?: refId
      }

      else -> null
    }
  }

  // Gives refId for face and all cards, and null otherwise.
  fun getFaceId(): String? {
    return when (type) {
      CARD_TYPE_FACE, CARD_TYPE_ALL -> {
        refId
      }
      else -> null
    }
  }

  // Gives resId for dress and all cards, and null otherwise.
  fun getDressId(): String? {
    return when (type) {
      CARD_TYPE_DRESS, CARD_TYPE_ALL -> {
        resId
      }
      else -> null
    }
  }

  // A local clip is always private whatever its status. A remote clip with no status counts as
  // published.
  fun getClipStatus(): Int {
    return if (isLocalClip) CLIP_STATUS_PRIVATE else status ?: CLIP_STATUS_PUBLISHED
  }

  // For a local clip, clipId moves to localClipId and targetSource is 1. A remote clip keeps
  // clipSource and clipId and has targetSource 2. couldPublishShow is true when there is no
  // soonInfo. Missing intensity and color take MakeupDefaults values.
  fun convertToTarget(from: Statistics.PageSource): ClipTarget {
    return ClipTarget(
        targetFrom = from.desc,
        targetSource = if (isLocalClip) 1 else 2,
        clipSource = if (isLocalClip) null else clipSource,
        clipId = if (isLocalClip) null else clipId,
        localClipId = if (isLocalClip) clipId else null,
        clipStatus = getClipStatus(),
        clipType = type,
        name = name,
        title = title,
        guid = getGuid(),
        purikura = purikura,
        previewUrl = previewImgUrl,
        newSoonClip = soonInfo != null,
        couldPublishShow = soonInfo?.canPublish ?: true,
        verifyFace = verifyFace,
        hasHeaddress = hasHeadWear,
        previewWidth = previewImgW,
        previewHeight = previewImgH,
        clothTryType = clothEntry,
        statusDesc = statusDesc,
        rejectReason = failedReason,
        logMap = logMap ?: "",
        label = label,
        bgColor = bgColor,
        topIcon = topIcon,
        sgMakeupIntensity = makeupIntensity ?: MakeupDefaults.getDefaultIntensity(),
        sgMakeupColor = makeupColor ?: MakeupDefaults.getDefaultColor(),
        // -1 marks that no lipstick ratio was given
        sgMakeupLipstick = makeupLipstick ?: -1f
    )
  }

  // Every write here must match a read in CREATOR at the same position. Adding a field means
  // changing both places in the same order.
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {

      writeString(purikura)
      writeString(name)
      writeString(title)
      writeInt(previewImgW)
      writeInt(previewImgH)
      writeString(refId)
      writeString(resId)
      writeParcelable(user, flags)
      writeInt(likeCount)

      writeString(clipId)
      writeString(clipSource)
      writeLong(createTime)
      // Null-safe pattern: a 1 flag and then the value, or a lone 0 when null. The same pattern
      // repeats below.
      status?.run {
        writeInt(1)
        writeInt(this)
      } ?: writeInt(0)
      writeString(statusDesc)
      writeString(failedReason)
      writeString(logMap)
      writeInt(if (isLocalClip) 1 else 0)

      writeInt(if (isLike) 1 else 0)
      writeString(removeTitle)
      writeString(removeDesc)
      writeString(gotoStr)
      writeInt(if (verifyFace) 1 else 0)
      writeInt(if (hasHeadWear) 1 else 0)

      makeupIntensity?.run {
        writeInt(1)
        writeFloat(this)
      } ?: writeInt(0)

      makeupColor?.run {
        writeInt(1)
        writeFloat(this)
      } ?: writeInt(0)

      makeupLipstick?.run {
        writeInt(1)
        writeFloat(this)
      } ?: writeInt(0)
      writeString(subTitle)
      writeInt(titleColor)
      soonInfo?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)

      writeInt(showCount)
      writeString(purchaseIcon)
      // Writes a flag, the list size, and each int array in turn.
      colors?.run {
        writeInt(1)
        writeInt(size)
        forEach {
          writeIntArray(it)
        }
      } ?: writeInt(0)

      clothEntry?.run {
        writeInt(1)
        writeInt(this)
      } ?: writeInt(0)

      writeString(topIcon)
      writeString(bgColor)
      writeString(desc)
      writeString(cardDesc)

      action2d?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)

      action3d?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)

      template?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)

      hair?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)

      hairStyle?.run {
        writeInt(1)
        this.writeToParcel(out, flags)
      } ?: writeInt(0)
      writeString(showTitle)
      writeString(displayUrl)
    }
  }

  // Joins the ids, the type and the JSON of both actions with ';'. Null values appear as "null".
  // Example: clipId c1, type 2, resId r9 and no refId or actions gives "c1;2;null;r9;null;null".
  fun getBusinessId(): String {
    return clipId + ";" + type + ";" + refId + ";" + resId + ";" + Gson().toJson(
        action2d) + ";" + Gson().toJson(action3d)
  }

  fun isPublishedClip(): Boolean {
    return getClipStatus() == CLIP_STATUS_PUBLISHED
  }

  fun isDelete(): Boolean {
    // True only when status is set and equals the deleted code.
    return status != null && status == CLIP_STATUS_DELETED
  }

  // Dress cards use a 1.5 ratio, and all other types use 1.
  fun getRatioOfThisCard() = if (type == CARD_TYPE_DRESS) 1.5f else 1f

  // Only the first present object among template, action2d and action3d is checked. If its preview
  // is null, the card's own previewImgUrl is used.
  fun getItemDisplayCover(): String? {
    return when {
      template != null -> template.previewImage ?: previewImgUrl
      action2d != null -> action2d.previewImg ?: previewImgUrl
      action3d != null -> action3d.previewImg ?: previewImgUrl
      else -> previewImgUrl
    }
  }

  // Uses showTitle when it is non-empty, and otherwise the inherited comment.
  fun getItemDisplayName(): String? {
    return if (showTitle.isNullOrEmpty()) {
      comment
    } else {
      showTitle
    }
  }

  // createTime is in seconds
  fun getPublishTime(): Long {
    // Example: a createTime of 90 gives 90000 milliseconds.
    return createTime * 1000
  }


}
