/*
 * Panel item model for hair styles that asks a RoundRatioLayout item view for a square ratio
 * before the base class binds the data.
 */
package app.fusion.ui

import app.editor.panel.PanelItemModel
import app.editor.panel.PanelItemViewHolder
import app.editor.panel.UiParams
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.fusion.bean.HairStyle

/**
 * uiParams is declared nullable, but the !! makes construction throw when it is null.
 */
class HairStylePanelItem(`$hairData`: HairStyle?,
                       `$uiParams`: UiParams?,
                       `$selected`: Boolean,
                       `$categoryId`: Long,
                       `$name`: String?,
                       `$score`: String?,
                       `$resId`: Int?) :
    PanelItemModel<HairStyle?>(`$categoryId`, `$hairData`, `$name`, `$score`, `$resId`, `$uiParams`!!, `$selected`) {
    override fun bindData(holder: PanelItemViewHolder<HairStyle?>) {
        val view = holder.itemView
        // Any other kind of item view keeps its own proportions.
        if (view is RoundRatioLayout) {
            view.setRatio(1.0f)
        }
        super.bindData(holder)
    }
}
