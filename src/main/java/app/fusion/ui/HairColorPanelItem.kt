/*
 * Panel item model whose tag is a HairColor. When binding, it sets a ratio of 1 on
 * RoundRatioLayout item views before the base binding runs.
 */
package app.fusion.ui

import app.editor.panel.PanelItemModel
import app.editor.panel.PanelItemViewHolder
import app.editor.panel.UiParams
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.fusion.bean.HairColor

/**
 * uiParams is declared nullable, but a null value throws at construction because of the non-null
 * assertion passed to PanelItemModel.
 */
class HairColorPanelItem(
    tag: HairColor?,
    uiParams: UiParams?,
    isSelected: Boolean,
    id: Long,
    title: String?,
    subtitle: String?,
    placeholderId: Int?
) :
    PanelItemModel<HairColor?>(id,
        tag, title, subtitle, placeholderId, uiParams!!, isSelected){
    override fun bindData(holder: PanelItemViewHolder<HairColor?>) {
        val icon = holder.itemView
        // Any other item view type is passed to super.bindData unchanged.
        if (icon is RoundRatioLayout) {
            icon.setRatio(1f)
        }
        super.bindData(holder)
    }
}
