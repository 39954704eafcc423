/*
 * List cell model that shows one image-search result as a cover picture, with a title shown only
 * for certain themes. bindData builds a rounded, tinted placeholder, loads the thumbnail (or the
 * full image when no thumbnail is set) into the holder's cover view, and sets or clears the title.
 * The nested ViewHolder looks up the cover and title views once per inflated row, and the model
 * hands out its constructor as the adapter's creator.
 */
package com.zenmerex.moxie.search.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.pep.R
import app.core.base.globals.AppGlobals
import app.glide.ImageLoader

open class ImageSearchItemModel(var itemInfo: ImageSearchResult.ItemInfo) : BaseFilterCementModel<ImageSearchItemModel.ViewHolder>() {
    override fun bindData(holder: ViewHolder?) {
        val context = AppGlobals.application
        // A fresh placeholder drawable is built on every bind, using the card background color
        // with 6dp corners converted to pixels.
        val mColor = context.resources.getColor(R.color.card_holder_bg)
        val mRoundCorn = UIUtil.dip2px(6f)
        val roundDrawable = GradientDrawable()
        roundDrawable.shape = GradientDrawable.RECTANGLE
        roundDrawable.setColor(mColor)
        roundDrawable.cornerRadius = mRoundCorn.toFloat()
        val covers = itemInfo.thumbnailImageURL
        // An empty thumbnail URL falls back to the full image URL, so an item with an empty
        // thumbnailImageURL still shows a picture.
        val image = covers.ifEmpty { itemInfo.imageURL }
        val imageRequest = ImageLoader(image)
        imageRequest.placeHolder = roundDrawable
        imageRequest.display(holder!!.getImageView())
        // Only theme 2 shows a title; any other theme sets the text to empty, so a recycled row
        // never keeps a title from an earlier item.
        if (itemInfo.theme == 2)
            holder.getTitleView().text = itemInfo.title
        else
            holder.getTitleView().text = ""
    }

    /**
     * The full image URL serves as the item's identity, so two results with the same imageURL get
     * the same id.
     */
    override fun getBusinessId(): String {
        return itemInfo.imageURL
    }


    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> { ViewHolder(it) }
    }

    override fun getLayoutRes(): Int {
        // The row layout is shared with UserTestMakeupItemModel and must contain both iv_cover and
        // tv_title.
        return R.layout.listitem_user_test_makeup
    }

    class ViewHolder(itemView1: View) : CementViewHolder(itemView1) {
        private val ivCover: ImageView = itemView.findViewById(R.id.iv_cover);
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun getImageView(): ImageView {
            return ivCover
        }

        fun getTitleView(): TextView {
            return tvTitle
        }
    }
}
