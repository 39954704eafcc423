/*
 * Supplies a separator row for the settings list. It names its layout and a view holder with no
 * fields, and binding sets nothing, so all it shows comes from listitem_setting_line itself.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class SettingLineModel : CementModel<CementViewHolder>() {
    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_setting_line
    }

}
