/*
 * A list model for the "no more" row: it inflates item_no_more with paddingBottom added below it.
 * Its holder makes the row span every column when a StaggeredGridLayoutManager lays it out.
 */
package com.tellavo.framework.recyclerView

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tellavo.framework.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

open class NoMoreItemModel(var paddingBottom: Int=0) : CementModel<NoMoreItemModel.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_no_more
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { view -> ViewHolder(view) }
    }

    /**
     * Being an inner class lets the holder read paddingBottom from the model that created it, and
     * the padding is applied once, when the holder is built.
     */
    inner class ViewHolder(rootView: View) : CementViewHolder(rootView) {
        init {
            itemView.setPadding(0, 0, 0, paddingBottom)
            val layoutParams = itemView.layoutParams
            // The params are assigned back, so the view takes up the full-span change.
            if(layoutParams is StaggeredGridLayoutManager.LayoutParams){
                layoutParams.isFullSpan = true
                itemView.layoutParams = layoutParams
            }
        }
    }
}
