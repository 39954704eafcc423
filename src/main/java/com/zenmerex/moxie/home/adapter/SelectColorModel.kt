/*
 * Renders one theme color option in a settings list. The row shows the color string in that
 * color's text tint, with an oval swatch of its background color at the end. A check mark tinted
 * with the same background color appears only when this option equals the current theme color.
 * Values come from ThemeColorManage as strings and go through Color.parseColor, so a string it
 * cannot parse throws during binding.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellavo.framework.theme.ThemeColorManage
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class SelectColorModel(var color: String) : CementModel<CementViewHolder>() {
    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        val currentColor = ThemeColorManage.getColor()
        val textColor = ThemeColorManage.getTextColor(color)
        val bgColor = ThemeColorManage.getBgColor(color)

        viewHolder.nameView.setTextColor(Color.parseColor(textColor))
        viewHolder.nameView.text = color

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(bgColor))
        drawable.shape = GradientDrawable.OVAL
        // setSize gives the drawable an intrinsic 15dp size.
        // setCompoundDrawablesWithIntrinsicBounds uses that size, so without it the swatch would
        // get no usable bounds.
        drawable.setSize(UIUtil.dip2px(15f), UIUtil.dip2px(15f))

        viewHolder.nameView.compoundDrawablePadding = UIUtil.dip2px(8f)
        viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        // This is plain string equality. The else branch hides the mark again on a recycled row
        // that was checked before.
        if (currentColor == color) {
            viewHolder.checkStatus.visibility = View.VISIBLE
            val color = Color.parseColor(bgColor)
            viewHolder.checkStatus.drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        } else {
            viewHolder.checkStatus.visibility = View.GONE
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val checkStatus = itemView.findViewById<ImageView>(R.id.ic_check_status)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_setting_select_color
    }
}
