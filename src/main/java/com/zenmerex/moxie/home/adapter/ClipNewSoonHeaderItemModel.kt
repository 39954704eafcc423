/*
 * Supplies the header row of a list: the adapter gets a constant business id, inflates
 * listitem_new_soon_header and wraps it in a ViewHolder that looks up the subscribe text view
 * once. bindData binds nothing, so the row shows its layout as inflated.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ClipNewSoonHeaderItemModel : BaseFilterCementModel<CementViewHolder>() {

    override fun getBusinessId(): String {
        return "clipNewSoonHeaderItemModel"
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_new_soon_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> {
            return@IViewHolderCreator ViewHolder(it)
        }
    }

    override fun bindData(holder: CementViewHolder) {
        // The cast throws ClassCastException if the holder was not built by this model's creator.
        // Nothing else is set, so subscribeView is never touched here.
        holder as ViewHolder
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        internal val subscribeView: TextView = itemView.findViewById(R.id.subscribeTv)
    }

}
