package app.fusion.ui

import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.model.PanelItemViewHolder

/**
 * Hair color panel entry that forces a square icon.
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
    PanelItemModel(id,
        tag, title, subtitle, placeholderId, uiParams, isSelected){
    /**
     * The ratio is set before the base binding so the icon is sized before content is bound.
     */
    override fun bindData(holder: PanelItemViewHolder) {
        val icon = holder.iconView()
        if (icon is RoundRatioLayout) {
            icon.setRatio(1f)
        }
        super.bindData(holder)
    }
}
