/*
 * Binds one search tag word to a single cell, loading its background image over a placeholder in
 * the word's color and showing its name and number. The model is identified by the tag text.
 */
package com.zenmerex.moxie.search.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.device.AppStorage
import app.glide.ImageLoader

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.UIUtil
import app.util.CommonUtils
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.bean.SearchTagInfo
import com.zenmerex.pep.R

open class ImageSearchTagItemModel(itemInfo: SearchTagInfo.Word) :
    BaseFilterCementModel<ImageSearchTagItemModel.ViewHolder>() {
    /**
     * Mutable, so another word can be put in; the cell shows it only on the next bindData.
     */
    var word: SearchTagInfo.Word = itemInfo

    override fun bindData(holder: ViewHolder) {
        val backgroundColor = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        val radius = UIUtil.dip2px(6F)
        val drawable = CommonUtils.createColoredShape(Color.TRANSPARENT, backgroundColor)
        drawable.cornerRadius = radius.toFloat()
        // The placeholder color comes from word.color and covers the cell until bgImg has loaded.
        // Center-crop fills the image view without stretching.
        ImageLoader(word.bgImg).apply {
            placeholder = ColorDrawable(ColorUtils.parseColor(word.color, 0))
            centerCrop = true
        }.into(holder.bgImage)
        holder.nameText.text = word.word
        holder.numberText.text = word.no.toString()
    }

    override fun getLayoutRes() = R.layout.listitem_image_search_hot_tag_cell

    override fun getViewHolderCreator() =
        CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }

    /**
     * The id is the tag text itself, so two words with equal text give the same id.
     */
    override fun getBusinessId() = word.word

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val bgImage: ImageView = itemView.findViewById(R.id.iv_background)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val numberText: TextView = itemView.findViewById(R.id.tv_number)
    }
}
