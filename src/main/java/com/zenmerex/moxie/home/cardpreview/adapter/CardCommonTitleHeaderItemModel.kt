/*
 * A list row that shows a single title text and is stretched across every column of a staggered
 * grid.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class CardCommonTitleHeaderItemModel(context: Context, val title: String) : BaseFilterCementModel<CementViewHolder>() {

    override fun bindData(holder: CementViewHolder?) {
        holder as ViewHolder
        // The cast is unchecked, so this row requires a StaggeredGridLayoutManager; under any
        // other layout manager binding throws ClassCastException.
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = true
        holder.titleTv.text = title
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_show_comment_title_header
    }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getViewHolderCreator() = CementAdapter.IViewHolderCreator { ViewHolder(it) }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        /**
         * The title view is looked up once when the holder is created and is reused on every bind.
         */
        val titleTv: TextView = itemView.findViewById(R.id.commentTitleTv)
    }

}
