/*
 * bindItem sizes the row and sets icon, title and optional text colour from the item; it never
 * touches selection, which updateSelection sets on the row, icon and title.
 */
package app.editor.panel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * Holder of item_panel_style_func: an icon and its title, both marked selected with the item.
 */
open class PanelFuncViewHolder(itemView: View) : CementViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val nameText: TextView = itemView.findViewById(R.id.tvName)

    fun bindItem(item: PanelFuncItem) {
        val params = item.uiParams
        // No layout params yet means the size is left as is.
        itemView.layoutParams?.let {
            it.width = params.itemWidth
            it.height = params.itemHeight
            itemView.layoutParams = it
        }
        // A fresh provider each bind, so corners follow this item's UiParams on a recycled view.
        icon.outlineProvider = ClipRadiusOutlineProvider(params)
        icon.clipToOutline = true
        icon.setImageResource(item.iconRes)
        nameText.setText(item.titleRes)
        params.nameTextColor?.let { nameText.setTextColor(it) }
    }

    fun updateSelection(item: PanelFuncItem) {
        itemView.isSelected = item.selected
        icon.isSelected = item.selected
        nameText.isSelected = item.selected
    }
}
