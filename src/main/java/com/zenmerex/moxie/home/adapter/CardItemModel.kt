/*
 * Binds a card into a two-column grid cell, sizing the cover from half the screen width and
 * choosing which caption, avatar, label and status text to show. Cards with a goto string, deleted
 * cards and normal cards each take a separate branch. The constructor flags showAvatar, showStatus
 * and skipMemoryCache steer the normal branch and the Glide loads. Equality and hashing both go
 * through getBusinessId, so two models built for the same clipId, type, refId and resId count as
 * the same item. The nested ViewHolder looks up its views from listitem_card, and bindData casts
 * the framework holder to it.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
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

open class CardItemModel(
    var card: Card,
    extraInt: Int = 0,
    val skipMemoryCache: Boolean = false,
    val showAvatar: Boolean = false,
    val showStatus: Boolean = false,
    extraFlag: Boolean = false
) : BaseFilterCementModel<CementViewHolder>() {

    companion object {}

    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        // Tags the row with its clipId under card_item_pos_tag, so code that holds only the view
        // can tell which card it shows.
        holder.itemView.setTag(R.id.card_item_pos_tag, card.clipId)
        val lp = holder.container.layoutParams
        // Two columns share the screen width less 30dp; at 1080px and density 3 each cell is (1080
        // - 90) / 2 = 495px wide.
        val width = (UIUtil.getScreenWidth() - UIUtil.dip2px(30f)) / 2
        var height: Float
        // Dress cards use a fixed 1.5 height-to-width ratio, so a 495px width gives 742px. Other
        // cards keep the preview's own aspect, so an 800-high by 600-wide preview at 495px wide
        // gives 660px.
        if (card.type == Card.CARD_TYPE_DRESS) {
            height = width * 1.5f
            holder.coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
            lp.width = width.toInt()
            lp.height = height.toInt()
            holder.coverBgView.visibility = View.VISIBLE
        } else {
            // Multiplying by 1.0f first makes the division floating point, so the aspect ratio is
            // not cut down to a whole number.
            height = card.previewImgH * 1.0f / card.previewImgW * width
            lp.width = width.toInt()
            lp.height = height.toInt()
            holder.coverBgView.visibility = View.GONE
        }
        holder.container.layoutParams = lp

        val normalColor = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        val normalRadius = UIUtil.dip2px(12f)
        // One rounded holder-colour shape serves as both the placeholder and the error drawable
        // for the cover loads below.
        val normalBackground = CommonUtils.createColoredShape(0, normalColor)
        normalBackground.cornerRadius = normalRadius.toFloat()

        // A non-empty gotoStr takes a short path that shows only the cover and the comment and
        // skips all the avatar, deletion, status and label handling in the else branch.
        if (!TextUtils.isEmpty(card.gotoStr)) {
            holder.likeCountView.visibility = View.GONE
            holder.makeupTestView.visibility = View.GONE
            holder.avatarLayout.visibility = View.GONE
            holder.labelView.visibility = View.GONE

            holder.descView.visibility = View.VISIBLE
            holder.descView.text = card.comment

            Glide.with(holder.coverImage)
                .load(card.previewImgUrl)
                .skipMemoryCache(skipMemoryCache)
                .override(width.toInt(), height.toInt())
                .placeholder(normalBackground)
                .error(normalBackground)
                .into(holder.coverImage)
        } else {
            // 场景：只有展示头像并且有user信息的时候才展示头像
            if (showAvatar && card.user != null && !TextUtils.isEmpty(card.user!!.userId)) {
                holder.avatarLayout.visibility = View.VISIBLE
                ImageLoader.load(card.user!!.avatar, holder.avatarImage, UIUtil.getDrawable(R.drawable.ic_default_portrait_circle))
            } else {
                holder.avatarLayout.visibility = View.GONE
            }

            // Deleted cards skip the network load and show a fixed cover, with removeTitle as the
            // caption.
            if (card.isDelete()) {
                holder.coverImage.setImageDrawable(UIUtil.getDrawable(R.drawable.bg_delete_clip_cover))

                holder.descView.visibility = View.VISIBLE
                holder.descView.text = card.removeTitle

                holder.likeCountView.visibility = View.GONE
                holder.makeupTestView.visibility = View.GONE
            } else {
                Glide.with(holder.coverImage)
                    .load(card.previewImgUrl)
                    .skipMemoryCache(skipMemoryCache)
                    .override(width.toInt(), height.toInt())
                    .placeholder(normalBackground)
                    .error(normalBackground)
                    .into(holder.coverImage)

                // With showStatus set, statuses 2 and 3 replace the comment with statusDesc in
                // grey. Any other status shows the comment in dark grey, or hides the caption when
                // the comment is empty.
                if (showStatus) {
                    when (card.status) {
                        3,
                        2 -> {
                            holder.descView.visibility = View.VISIBLE
                            holder.descView.setTextColor(Color.parseColor("#959595"))
                            holder.descView.text = card.statusDesc
                        }
                        else -> {
                            if (TextUtils.isEmpty(card.comment)) {
                                holder.descView.visibility = View.GONE
                            } else {
                                holder.descView.visibility = View.VISIBLE
                                holder.descView.setTextColor(Color.parseColor("#3C3C3C"))
                                holder.descView.text = card.comment
                            }
                        }
                    }
                } else {
                    if (card.comment.isNullOrEmpty()) {
                        holder.descView.visibility = View.GONE
                    } else {
                        holder.descView.visibility = View.VISIBLE
                        holder.descView.text = card.comment
                    }
                }
                // This only hides the like count; a positive count leaves its visibility as it
                // was.
                if (card.likeCount <= 0) {
                    holder.likeCountView.visibility = View.GONE
                }
                var makeupVisible = card.type == Card.CARD_TYPE_DRESS
                if (!makeupVisible) {
                    holder.makeupTestView.visibility = View.GONE
                }
            }

            // isDisplay is matched as true, false or anything else, and only true shows the yellow
            // label; a null label also hides it.
            card.label?.let {
                when (it.isDisplay) {
                    true -> {
                        holder.labelView.visibility = View.VISIBLE
                        holder.labelView.background = ShapeBackgroundUtil.getRoundCornerDrawable(
                            UIUtil.dip2px(16f),
                            Color.parseColor("#F5D046")
                        )
                        holder.labelView.text = it.name
                    }
                    false -> {
                        holder.labelView.visibility = View.GONE
                    }
                    else -> {
                        holder.labelView.visibility = View.GONE
                    }
                }
            } ?: run { holder.labelView.visibility = View.GONE }
        }

        // This runs after every branch, so the makeup view ends hidden on every bind, whatever was
        // set above.
        holder.makeupTestView.visibility = View.GONE

    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_card
    }

    override fun getBusinessId(): String {
        return card.clipId + ";" + card.type + ";" + card.refId + ";" + card.resId
    }

    /**
     * The javaClass values must match exactly, so a subclass instance never equals a plain
     * CardItemModel, even with the same business id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CardItemModel

        return this.getBusinessId() == other.getBusinessId()
    }

    /**
     * The hash comes from the same business id that equals compares, so equal models always
     * produce equal hash codes.
     */
    override fun hashCode(): Int {
        return getBusinessId().hashCode()
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val container: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val coverImage = itemView.findViewById<ImageView>(R.id.iv_cover)
        val descView = itemView.findViewById<TextView>(R.id.tv_desc)
        val likeCountView = itemView.findViewById<TextView>(R.id.tv_like_count)
        val avatarLayout = itemView.findViewById<FrameLayout>(R.id.fl_avatar_layout)
        val avatarImage = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
        val makeupTestView = itemView.findViewById<TextView>(R.id.tv_makeup_test)
        val coverBgView = itemView.findViewById<View>(R.id.viewImgBg)
    }
}
