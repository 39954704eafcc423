/*
 * Binds one search guess to a single text view, showing the word and its emoji separated by a
 * space, in the level-1 title color.
 */
package com.zenmerex.moxie.search.adapter

import android.view.View
import android.widget.TextView

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.bean.SearchGuessInfo
import com.zenmerex.pep.R

class SearchGuessItemModel(val info: SearchGuessInfo) :
    BaseFilterCementModel<SearchGuessItemModel.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        holder.keyText.text = "${info.word} ${info.emoji}"
        // The color is set on every bind, so a recycled view never keeps a color some other code
        // gave it.
        holder.keyText.setTextColor(UIUtil.getColor(R.color.text_title_level_1))
    }

    override fun getViewHolderCreator() =
        CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }

    /**
     * No id is returned here, unlike the tag and user models, which return their word or user id.
     */
    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_search_guess
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val keyText: TextView = itemView.findViewById(R.id.tvKey)
    }
}
