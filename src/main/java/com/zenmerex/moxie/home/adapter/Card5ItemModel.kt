/*
 * Binds a Card into listitem_card5. It sizes the cover box to a 3:4 portrait tile from half the
 * screen width, loads the display cover over a rounded placeholder, and shows the name, cardDesc
 * and label only when they are present. Views for absent values are set to GONE, and present ones
 * are set back to VISIBLE, so recycled holders carry no stale state. equals and hashCode use only
 * getBusinessId, so two models of the same class for the same business id count as equal even if
 * other card fields differ.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R

open class Card5ItemModel(val card: Card) : BaseFilterCementModel<CementViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.listitem_card5

    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        val lp = holder.coverContainer.layoutParams
        // Width is the screen width minus 31dp, halved, and height is 4/3 of that. For example, on
        // a 1080px screen at density 3, 31dp is 93px, so width is about 493px and height about
        // 657px.
        val width = ((UIUtil.getScreenWidth() - UIUtil.dip2px(31f)) / 2).toFloat()
        val height = 4f / 3f * width
        // CENTER_CROP fills the fixed 3:4 box and crops any excess instead of letterboxing.
        holder.coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        lp.width = width.toInt()
        lp.height = height.toInt()
        // The params are assigned back so the container lays out again with the new size.
        holder.coverContainer.layoutParams = lp

        var placeholder: Drawable?
        val content = card.getItemDisplayCover()
        val bgColor = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        // These placeholder corners are 12dp, double those of Card4.
        val cardRadius = UIUtil.dip2px(12f)
        placeholder = CommonUtils.createColoredShape(0, bgColor).apply {
            cornerRadius = cardRadius.toFloat()
        }
        ImageLoader(content)
                .placeholder(placeholder)
                .into(holder.coverView)

        val name = card.getItemDisplayName()
        if (name.isNullOrEmpty()) {
            holder.descView.visibility = View.GONE
        } else {
            holder.descView.visibility = View.VISIBLE
            holder.descView.text = card.getItemDisplayName()
        }

        val likeWording = card.cardDesc
        if (likeWording.isNullOrEmpty()) {
            holder.likeCountView.visibility = View.GONE
        } else {
            holder.likeCountView.visibility = View.VISIBLE
            holder.likeCountView.text = card.cardDesc
        }

        if (card.label == null) {
            holder.labelView.visibility = View.GONE
        } else {
            holder.labelView.visibility = View.VISIBLE
            // A null label colour becomes an empty string before parsing, with #F5D046 passed as
            // the default argument.
            holder.labelView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(16f), ColorUtils.parseColor(card.label?.color
                    ?: "", Color.parseColor("#F5D046")))
            holder.labelView.text = card.label?.name
        }
    }

    override fun getBusinessId(): String = card.getBusinessId()

    override fun getViewHolderCreator() = CementAdapter.IViewHolderCreator<ViewHolder> {
        ViewHolder(it)
    }

    /**
     * The exact class must match, so a subclass instance never equals a Card5ItemModel even with
     * the same business id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Card5ItemModel

        if (getBusinessId() != other.getBusinessId()) return false

        return true
    }

    override fun hashCode(): Int {
        // Consistent with equals: it hashes the same business id that equals compares.
        return getBusinessId()?.hashCode() ?: 0
    }

    companion object

    /**
     * Holds the cover container, image and the three text views, found once per holder.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val coverView = itemView.findViewById<ImageView>(R.id.iv_cover)

        val descView = itemView.findViewById<TextView>(R.id.tv_desc)
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
        val likeCountView = itemView.findViewById<TextView>(R.id.tv_like_count)
    }
}
