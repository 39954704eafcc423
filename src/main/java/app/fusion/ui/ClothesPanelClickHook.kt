/*
 * Handles taps on clothes panel list items. Each accepted tap plays a scale animation at the
 * list's last touch point, then either selects a clip target or, for the "func_all_clothes"
 * function item, dismisses the panel. Both outcomes go through panel.transaction, so nothing
 * beyond the animation happens while it is null.
 */
package app.fusion.ui

import android.view.View
import app.editor.panel.PanelFuncItem
import app.editor.panel.PanelItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

internal class ClothesPanelClickHook(private val panel: ClothesPanelV3,
                                     clazz: Class<CementViewHolder>) :
    OnMClickEventHook<CementViewHolder>(clazz, 200) {

    /**
     * Binds the whole item view, so a tap anywhere on the row reaches onClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View>? = mutableListOf(viewHolder.itemView)

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        // Clicks are ignored while the panel is busy (the fitting room is processing).
        if (panel.canHandleBack()) return
        val touchPoint = panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvClothes)!!.touchPoint
        panel.animateClothesScale(touchPoint.x)
        if (rawModel is PanelItemModel<*>) {
            // A clip target is sent only if it is not yet selected, or if it is selected but
            // highlighted; a plain selected item is ignored.
            if (rawModel.value is ClipTarget && (!rawModel.selected || rawModel.highlighted)) {
                panel.transaction?.onClipTargetSelected(rawModel.value)
            }
        } else if (rawModel is PanelFuncItem && "func_all_clothes" == rawModel.tag) {
            panel.transaction?.onPanelDismissed()
        }
    }
}
