/*
 * Binds a BaseMakeupCard into listitem_type4_card. It always loads previewImgUrl over a rounded
 * placeholder, then branches on theme. Theme 2 shows the comment as a title and an optional
 * coloured label, and hides the mask and search key. Any other theme shows an optional colour mask
 * and search key, and hides title and label. Each branch sets the visibility of all four views,
 * because a recycled holder may still carry the other theme's state. The business id is always
 * empty.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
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
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.BaseMakeupCard
import com.zenmerex.pep.R

open class Card4ItemModel(val itemInfo: BaseMakeupCard) : BaseFilterCementModel<CementViewHolder>() {
    override fun getLayoutRes(): Int = R.layout.listitem_type4_card

    override fun bindData(holder: CementViewHolder) {
        // The holder comes from getViewHolderCreator, so it is this ViewHolder. Any other type
        // would throw ClassCastException.
        holder as ViewHolder
        val bgColor = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        val cardRadius = UIUtil.dip2px(6f)
        // The placeholder uses the card_holder_bg colour with 6dp rounded corners while the
        // preview image loads.
        val placeholder = CommonUtils.createColoredShape(0, bgColor).apply {
            cornerRadius = cardRadius.toFloat()
        }
        ImageLoader(itemInfo.previewImgUrl)
                .placeholder(placeholder)
                .into(holder.ivCover)
        when (itemInfo.theme) {
            2 -> {
                holder.maskView.visibility = View.GONE
                holder.titleView.visibility = View.VISIBLE
                holder.titleView.text = itemInfo.comment
                if (itemInfo.label == null) {
                    holder.labelView.visibility = View.GONE
                } else {
                    holder.labelView.visibility = View.VISIBLE
                    // The label's pill has a 16dp corner radius. Its colour is parsed from the
                    // label with #F5D046 passed as the default argument.
                    holder.labelView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(16f), ColorUtils.parseColor(itemInfo.label?.color, Color.parseColor("#F5D046")))
                    holder.labelView.text = itemInfo.label?.name
                }
                holder.searchKeyView.visibility = View.GONE
            }
            else -> {
                if (itemInfo.mask.isNullOrEmpty()) {
                    holder.maskView.visibility = View.GONE
                } else {
                    holder.maskView.visibility = View.VISIBLE
                    // The mask colour string is parsed with 0 as the default, which as an ARGB int
                    // is fully transparent.
                    holder.maskView.setBackgroundColor(ColorUtils.parseColor(itemInfo.mask, 0))
                }
                holder.titleView.visibility = View.GONE
                holder.labelView.visibility = View.GONE
                if (itemInfo.searchKey.isNullOrEmpty()) {
                    holder.searchKeyView.visibility = View.GONE
                } else {
                    holder.searchKeyView.visibility = View.VISIBLE
                    holder.searchKeyView.text = itemInfo.searchKey
                }
            }
        }

    }

    override fun getViewHolderCreator() = CementAdapter.IViewHolderCreator<ViewHolder> {
        ViewHolder(it)
    }

    /**
     * Every Card4 model reports the same empty business id.
     */
    override fun getBusinessId(): String = ""

    /**
     * Looks up the child views once at holder creation, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val maskView: View = itemView.findViewById(R.id.view_cover_masking)
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val searchKeyView: TextView = itemView.findViewById(R.id.tv_search_key)
    }
}
