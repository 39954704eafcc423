/*
 * A panel item for a hair makeup clip that shows at most one label, either the style label or the
 * colour label.
 */
package app.fusion.ui

import android.view.View
import android.widget.TextView
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.isNone
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.pep.R

/**
 * 染发、烫发
 */
class HairLabelClipItem(private val clip: MakeupClip, ui: UiParams, id: Long, title: String?, value: String?, selected: Boolean) : PanelItemModel<MakeupClip>(id, clip, title, value, null, ui, selected) {
    override fun getLayoutRes() = R.layout.item_panel_style_makeup_clip

    override fun bindData(holder: PanelItemViewHolder<MakeupClip>) {
        // The superclass binds the common fields first; the label lookups use ?. so that layouts
        // without these views are skipped.
        super.bindData(holder)
        val darkStyle = !clip.hairStyle.isNone()
        // The style label wins: if both style and colour are set, only the style label shows, and
        // if neither is set, both labels are hidden.
        val darkColor = !darkStyle && !clip.hairColor.isNone()
        holder.itemView.findViewById<TextView>(R.id.tvHairStyleLabel)?.visibility = if (darkStyle) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvHairColorLabel)?.visibility = if (darkColor) View.VISIBLE else View.GONE
    }
}
