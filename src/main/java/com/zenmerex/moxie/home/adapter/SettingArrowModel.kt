/*
 * Binds a settings row with a name, plus a right-hand description used only by the color_change
 * item. For that item the description shows ThemeColorManage.getColor() next to a small oval
 * swatch. Any other id clears the description text and drawable, so a recycled row does not keep
 * the swatch.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.theme.ThemeColorManage
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.SettingItemInfo
import com.zenmerex.pep.R

class SettingArrowModel(var itemInfo: SettingItemInfo) : CementModel<CementViewHolder>() {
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
        // Unlike SelectColorModel, getTextColor and getBgColor are called here without a color
        // argument. The text shown is ThemeColorManage.getColor().
        if (itemInfo.id == "color_change") {
            val textColor = ThemeColorManage.getTextColor()
            val bgColor = ThemeColorManage.getBgColor()

            viewHolder.desView.setTextColor(Color.parseColor(textColor))
            viewHolder.desView.text = ThemeColorManage.getColor()

            val drawable = GradientDrawable()
            drawable.setColor(Color.parseColor(bgColor))
            drawable.shape = GradientDrawable.OVAL
            // The 15dp swatch and 8dp gap are the same sizes used by SelectColorModel's rows.
            drawable.setSize(UIUtil.dip2px(15f), UIUtil.dip2px(15f))

            viewHolder.desView.compoundDrawablePadding = UIUtil.dip2px(8f)
            viewHolder.desView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        } else {
            viewHolder.desView.text = ""
            viewHolder.desView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val desView = itemView.findViewById<TextView>(R.id.tv_des)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_setting_arrow
    }

}
