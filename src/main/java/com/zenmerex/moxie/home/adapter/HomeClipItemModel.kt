/*
 * Binds a Card to a clip card row and sizes its cover from the screen width. Deleted cards get a
 * fixed cover, a greyed and disabled try button, and remove texts with a delete icon. Other cards
 * load the preview through Glide at the cover's exact size, label and colour the try button by
 * card type, and show the comment and like icon. In both cases the user row and like count are
 * then set from the same card. coverView is refreshed on every bind and is readable from outside.
 */
package com.zenmerex.moxie.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R

/**
 * skipMemoryCache is passed straight to Glide for the preview load. If showLikeButton is false,
 * the like icon stays hidden on cards that are not deleted.
 */
class HomeClipItemModel(
  var card: Card,
  val skipMemoryCache: Boolean = false,
  val showLikeButton: Boolean = true
) :
  BaseFilterCementModel<CementViewHolder>() {
  companion object {}

  /**
   * Points at the cover of the holder bound last. Reading it before the first bindData throws
   * UninitializedPropertyAccessException.
   */
  lateinit var coverView: ImageView

  /**
   * Joins clipId, type, refId and resId with semicolons. For example, clip a, type 2, ref r and
   * res x give "a;2;r;x".
   */
  override fun getBusinessId(): String {
    val clipId = card.clipId
    val resId = card.resId
    val refId = card.refId
    return "$clipId;${card.type};$refId;$resId"
  }

  override fun getLayoutRes(): Int {
    return R.layout.listitem_home_clip_card
  }

  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
    return CementAdapter.IViewHolderCreator {
      ViewHolder(it)
    }
  }

  @SuppressLint("SetTextI18n")
  override fun bindData(holder: CementViewHolder) {
    holder as ViewHolder
    coverView = holder.cover

    // Width is the screen width less 48dp, and height keeps a 134:109 ratio. If the width comes to
    // 1032px, the height is 1268.7px, which is truncated to 1268.
    val width = (UIUtil.getScreenWidth() - UIUtil.dip2px(48f)).toFloat()
    val ratio = 134f / 109f
    val height = width * ratio


    holder.cover.scaleType = ImageView.ScaleType.CENTER_CROP
    val layoutParams = holder.coverContainer.layoutParams
    layoutParams.width = width.toInt()

    layoutParams.height = height.toInt()
    holder.coverContainer.layoutParams = layoutParams

    // One grey rounded shape with 12dp corners serves as both Glide's placeholder and its error
    // image.
    val grey = AppStorage.application.resources.getColor(R.color.card_holder_bg)
    val cornerRadius = UIUtil.dip2px(12f)
    val fullReviewPlaceHolder = CommonUtils.createColoredShape(Color.TRANSPARENT, grey)
    fullReviewPlaceHolder.cornerRadius = cornerRadius.toFloat();

    // A deleted card loads no preview. The desc, count, like and delete views all get explicit
    // visibility here, so a recycled holder shows only this set.
    if (card.isDelete()) {
      with(holder) {
        cover.setImageDrawable(UIUtil.getDrawable(R.drawable.bg_delete_clip_cover))
        tryMakeupButton.background =
          ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), Color.parseColor("#F2F2F2"))
        tryMakeupButton.setTextColor(Color.parseColor("#B8B8B8"))
        tryMakeupButton.isEnabled = false
        descView.isVisible = true
        descView.text = card.removeTitle
        countView.isVisible = true
        countView.text = card.removeDesc
        likeIcon.isVisible = false
        deleteIcon.isVisible = true
      }
    } else {
      // Override takes width first and height second.
      Glide.with(holder.cover)
        .load(card.previewImgUrl)
        .skipMemoryCache(skipMemoryCache)
        .override(width.toInt(), height.toInt())
        .placeholder(fullReviewPlaceHolder)
        .error(fullReviewPlaceHolder)
        .into(holder.cover)

      // 试穿
      if (card.type == Card.CARD_TYPE_DRESS) {
        // A dress card gets the try-clothes label, and every other type gets the try-makeup label,
        // each on its own pill colour.
        holder.tryMakeupButton.text =
          AppStorage.application.getString(R.string.home_clip_cell_try_clothes_btn)
        holder.tryMakeupButton.background =
          ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), Color.parseColor("#C9DEF6"))
      } else {
        holder.tryMakeupButton.text =
          AppStorage.application.getString(R.string.home_clip_cell_try_makeup_btn)
        holder.tryMakeupButton.background =
          ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(52f), Color.parseColor("#FAE2CA"))
      }
      // The colour and enabled state are reset because the deleted branch greys out and disables
      // this same button on holders that may be reused.
      holder.tryMakeupButton.setTextColor(Color.parseColor("#3C3C3C"))
      holder.tryMakeupButton.isEnabled = true

      // A null comment and an empty comment both hide the description.
      if (card.comment.isNullOrEmpty()) {
        holder.descView.isVisible = false
      } else {
        holder.descView.isVisible = true
        holder.descView.text = card.comment
      }

      holder.countView.isVisible = false
      holder.deleteIcon.isVisible = false
      if (showLikeButton) {
        holder.likeIcon.isVisible = true
        if (card.isLike) {
          holder.likeIcon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_like))
        } else {
          holder.likeIcon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_unlike))
        }
      } else {
        holder.likeIcon.isVisible = false
      }
    }

    // The user row shows only for a non-null user with a non-empty userId. This applies to deleted
    // cards too.
    val user = card.user
    if (user != null) {
      if (!TextUtils.isEmpty(user.userId)) {
        ImageLoader.load(user.avatar, holder.avatarView, UIUtil.getDrawable(R.drawable.ic_default_portrait_circle))
        holder.userNameView.text = user.name
        holder.userInfoLayout.isVisible = true
      } else {
        holder.userInfoLayout.isVisible = false
      }
    } else {
      holder.userInfoLayout.isVisible = false
    }

    // The count is shown only while the card is not liked. For example, likeCount 5 with isLike
    // false shows "5", while isLike true or a count of 0 hides it.
    if (card.likeCount > 0 && !card.isLike) {
      holder.likeCountView.text = card.likeCount.toString()
      holder.likeCountView.isVisible = true
    } else {
      holder.likeCountView.isVisible = false
    }
  }

  /**
   * Finds each child view once, when the holder is created, so binding does no lookups.
   */
  class ViewHolder(itemView: View) : CementViewHolder(itemView) {
    internal val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
    internal val cover = itemView.findViewById<ImageView>(R.id.iv_cover)
    internal val descView = itemView.findViewById<TextView>(R.id.tv_clip_desc)
    internal val countView = itemView.findViewById<TextView>(R.id.tv_count_des)
    internal val likeCountView = itemView.findViewById<TextView>(R.id.tv_like_count)
    internal val likeIcon = itemView.findViewById<ImageView>(R.id.iv_like)
    internal val deleteIcon = itemView.findViewById<ImageView>(R.id.iv_delete)
    internal val tryMakeupButton = itemView.findViewById<TextView>(R.id.tv_makeup_test)
    internal val userInfoLayout = itemView.findViewById<LinearLayout>(R.id.ll_user_info)
    internal val avatarView = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
    internal val userNameView = itemView.findViewById<TextView>(R.id.tv_user_name)
    internal val collectLayout = itemView.findViewById<FrameLayout>(R.id.fl_collect)
  }
}
