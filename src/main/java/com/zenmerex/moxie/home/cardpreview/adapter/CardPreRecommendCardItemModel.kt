/*
 * Shows one recommended card in a horizontal strip: a cover sized to fit two and a half cards
 * across the screen at a 3:4 ratio, outer margins that widen at the strip's ends, and a like count
 * that hides when it is zero or less. The cover is loaded through Glide with a rounded grey
 * drawable as both placeholder and error image. Equality and hashing use only a business id built
 * from four card fields, so two models for the same card match whatever their position.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R
import app.core.stats.TimeFormatter
import app.core.base.globals.AppGlobals
import com.bumptech.glide.Glide

open class CardPreRecommendCardItemModel(
    val position: Int,
    val count: Int,
    var card: Card,
    val skipMemoryCache: Boolean = false
) :
    BaseFilterCementModel<CardPreRecommendCardItemModel.ViewHolder>() {

    private val edgeMargin = UIUtil.dip2px(16f)
    /**
     * Equal to the start margins, so the first and last cards sit symmetrically.
     */
    private val edgeMarginEnd = edgeMargin

    private val innerMargin = UIUtil.dip2px(4f)
    private val innerMarginEnd = innerMargin

    // Sized so that two and a half cards are visible across the screen
    private val itemWidth =
        (UIUtil.getScreenWidth() - edgeMargin - (innerMargin + innerMarginEnd) * 2) / 2.5f

    companion object {}

    override fun bindData(holder: ViewHolder) {
        holder.cover.layoutParams.width = itemWidth.toInt()
        // Width is truncated before the integer math, so 393.6 gives 393 and the height 393 * 4 /
        // 3 = 524.
        holder.cover.layoutParams.height = itemWidth.toInt() * 4 / 3
        // Tags the item view with the card's clip id, so code holding only the view can tell which
        // card it shows.
        holder.itemView.setTag(R.id.card_item_pos_tag, card!!.clipId)
        var lp = holder.coverContainer.layoutParams as FrameLayout.LayoutParams
        // The first card takes the edge margin on its left and the last on its right; with count 1
        // the single card takes both, while middle cards take innerMargin on each side.
        lp.setMargins(
            if (position == 0) edgeMargin else innerMargin,
            0,
            if (position == count - 1) edgeMarginEnd else innerMarginEnd,
            0
        )
        holder.coverContainer.layoutParams = lp

        // Local copy shadows the property for the rest of the bind.
        var card = card
        val placeHolderColor = AppGlobals.getApp().resources.getColor(R.color.card_holder_bg)
        val radius = UIUtil.dip2px(12f)

        // One rounded rectangle serves both while loading and on failure, matching the 12dp corner
        // radius.
        val defaultDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(placeHolderColor)
            cornerRadius = radius.toFloat()
        }

        Glide.with(holder.cover)
            .load(card.previewImgUrl)
            .skipMemoryCache(skipMemoryCache)
            .placeholder(defaultDrawable)
            .error(defaultDrawable)
            .into(holder.cover)


        // This local count shadows the constructor's count, which set the margins above; here it
        // is the like count.
        val count = card.likeCount
        if (count <= 0) {
            holder.likeCountLayout.visibility = View.GONE
        } else {
            holder.likeCountLayout.visibility = View.VISIBLE
            holder.likeCountText.text =
                TimeFormatter.formatCount(AppGlobals.getApp(), count!!.toInt())
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator { ViewHolder(it) }

    override fun getLayoutRes(): Int = R.layout.listitem_card_pre_recommend_card

    /**
     * Joined with semicolons, for example clipId a, type 1, refId b, resId c gives a;1;b;c.
     */
    override fun getBusinessId(): String = card.clipId + ";" + card.type + ";" + card.refId + ";" + card.resId

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val coverContainer: FrameLayout = itemView.findViewById(R.id.ivCoverContainer)
        val cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val likeCountLayout: View = itemView.findViewById(R.id.likeCountLayout)
        val likeCountText: TextView = itemView.findViewById(R.id.likeCountTv)

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance is never equal to this class.
        if (CardPreRecommendCardItemModel::class.java != other?.javaClass) return false

        other as CardPreRecommendCardItemModel

        return getBusinessId() == other.getBusinessId()
    }

    override fun hashCode(): Int {
        return getBusinessId()?.hashCode() ?: 0
    }

}
