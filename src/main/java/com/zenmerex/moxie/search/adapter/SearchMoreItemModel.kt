/*
 * Binds a single line of text into the "more" list item layout.
 */
package com.zenmerex.moxie.search.adapter

import android.view.View
import android.widget.TextView

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * text is a var, but a change shows only after the model is bound again.
 */
class SearchMoreItemModel(var text:String) :
    BaseFilterCementModel<SearchMoreItemModel.ViewHolder>() {

    override fun getLayoutRes() = R.layout.listitem_search_more

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }
    }

    override fun bindData(holder: ViewHolder) {
        holder.textView.text = text
    }

    override fun getBusinessId() = ""

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.tv_text)
    }
}
