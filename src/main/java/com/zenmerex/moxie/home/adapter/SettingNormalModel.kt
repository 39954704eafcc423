/*
 * Binds a settings row that shows only the item's name. The item flagged isFirstItem gets a 24dp
 * top margin and every other item gets zero.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.SettingItemInfo
import com.zenmerex.pep.R

class SettingNormalModel(var itemInfo: SettingItemInfo) : CementModel<CementViewHolder>() {
    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        (viewHolder.itemView.layoutParams as RecyclerView.LayoutParams).let {
            if (itemInfo.isFirstItem) {
                it.topMargin = UIUtil.dip2px(24f)
            } else {
                it.topMargin = UIUtil.dip2px(0f)
            }
        }
        viewHolder.nameView.text = itemInfo.name
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_setting_normal
    }

}
