/*
 * Cement list item that renders a tip message in the shared empty-state layout, with an optional
 * dark style. Tip and theme are mutable and are read at each bind.
 */
package com.tellavo.framework.recyclerView

import android.view.View
import android.widget.TextView

import com.tellavo.framework.R
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

class EmptyViewItemModel(
    var tip: String,
    var darkTheme: Boolean = false
) : CementModel<EmptyViewItemModel.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_common_empty_view
    }

    override fun bindData(holder: ViewHolder) {
        if(darkTheme) {
            // Dark style puts the list-empty icon above the text at its intrinsic size and makes
            // the text white.
            holder.emptyView.setCompoundDrawablesWithIntrinsicBounds(null, UIUtil.getDrawable(R.drawable.ic_list_empty), null, null)
            holder.emptyView.setTextColor(UIUtil.getColor(android.R.color.white))
        }
        holder.emptyView.text = tip
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    class ViewHolder(rootView: View) : CementViewHolder(rootView) {
        lateinit var emptyView: TextView

        init {
            // Looked up once per holder, so each bind reuses the same TextView.
            emptyView = rootView.findViewById(R.id.empty_view) as TextView
        }
    }

}
