/*
 * Binds a settings row with a name and a switch that mirrors itemInfo.isCheck, using the same 24dp
 * first-row margin as the other setting rows. Toggling writes the new state back to itemInfo. For
 * the body_detect item it also saves the value to storage under that key.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fusion.config.FusionConfig
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.SettingItemInfo
import com.zenmerex.pep.R

class SettingSwitchModel(var itemInfo: SettingItemInfo) : CementModel<CementViewHolder>() {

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
        // The old listener is cleared before isChecked is set. Otherwise restoring a recycled
        // row's state would fire the previous item's listener and overwrite that item's isCheck or
        // stored value.
        viewHolder.statusSwitch.setOnCheckedChangeListener(null)
        viewHolder.statusSwitch.isChecked = itemInfo.isCheck
        viewHolder.statusSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            itemInfo.isCheck = isChecked
            // Only body_detect is saved to storage; other switches change itemInfo in memory only.
            if (itemInfo.id == "body_detect") {
                FusionConfig.storageDelegate.save("body_detect", isChecked)
            }
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val statusSwitch = itemView.findViewById<Switch>(R.id.switch_status)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_setting_switch
    }

}
