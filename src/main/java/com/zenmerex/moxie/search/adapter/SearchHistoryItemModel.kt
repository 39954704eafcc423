/*
 * Binds one past search string to a row holding its text and a delete icon.
 */
package com.zenmerex.moxie.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class SearchHistoryItemModel(val history: String) :
    BaseFilterCementModel<SearchHistoryItemModel.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        // Only the text is set. The delete icon is found in the holder but gets no state or
        // listener from this model.
        holder.historyText.text = history
    }

    override fun getViewHolderCreator() =
        CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_search_history
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val historyText: TextView = itemView.findViewById(R.id.tv_history)
        /**
         * Exposed on the holder so code that has the holder can reach the icon.
         */
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
    }
}
