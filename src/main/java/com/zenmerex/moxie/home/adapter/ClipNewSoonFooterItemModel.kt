/*
 * Binds the footer row shown under a clip list, showing its VIP text only when PremiumStore
 * reports that the server premium check is not ok. The ViewHolder also finds the feedback and
 * cooperation views, which bindData leaves untouched.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import android.widget.TextView
import app.premium.sync.PremiumStore
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ClipNewSoonFooterItemModel : BaseFilterCementModel<CementViewHolder>() {

    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        if (!PremiumStore.isServerPremiumOk()) {
            holder.vipView.visibility = View.VISIBLE
        } else {
            holder.vipView.visibility = View.GONE
        }
    }

    /**
     * The id is a constant, so every footer instance reports the same business id.
     */
    override fun getBusinessId(): String {
        return "ClipNewSoonFooterItemModel"
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_new_soon_footer
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val vipView: TextView = itemView.findViewById(R.id.vipTv)
        val feedbackView: TextView = itemView.findViewById(R.id.tvFeedback)
        val cooperationView: TextView = itemView.findViewById(R.id.tvCooperation)
    }
}
