/*
 * Panel list item for a makeup formula entity, using the makeup clip layout and adding hair style
 * and hair colour labels on top of the base binding. bindData lets the base class bind first, then
 * sets label visibility from the entity's related params.
 */
package app.fusion.ui

import android.view.View
import android.widget.TextView
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.isNone
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.pep.R

/**
 * 妆容参数视图项（用于 PanelItemModel 的派生类）
 */
class MakeupClipItem(
    val entity: MakeupFormula.Entity,
    uiParams: UiParams,
    id: Long,
    subtitle: String,
    selected: Boolean
) : PanelItemModel<MakeupFormula.Entity>(id, entity, null, subtitle, null, uiParams, selected) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_makeup_clip
    }

    override fun bindData(holder: PanelItemViewHolder<MakeupFormula.Entity>) {
        super.bindData(holder)
        val relatedParams = entity.relatedParams
        // Style set shows only the style label; style none with colour set shows only the colour
        // label; both none hides both.
        val showHairStyle = !isNone(relatedParams.hairStyle)
        // 发色标签仅在不显示发型标签时显示
        val showHairColor = !showHairStyle && !isNone(relatedParams.hairColor)
        // When the layout has no such label, findViewById gives null and that label is skipped.
        holder.itemView.findViewById<TextView>(R.id.tvHairStyleLabel)?.let {
            val visibility = if (showHairStyle) View.VISIBLE else View.GONE
            it.visibility = visibility
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        holder.itemView.findViewById<TextView>(R.id.tvHairColorLabel)?.let {
            val visibility = if (showHairColor) View.VISIBLE else View.GONE
            it.visibility = visibility
            VdsAgent.onSetViewVisibility(it, visibility)
        }
    }
}
