/*
 * Handles taps on clothes panel items. It first runs the busy check and a scale animation at the
 * touch point, then forwards the item's value to the panel's transaction as an effect or an
 * action, depending on the role type.
 */
package app.fusion.ui

import android.view.View
import app.editor.panel.PanelItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

class ClothesItemClickHook2(
    private val panel: ClothesPanelV3,
    viewHolderClass: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(viewHolderClass, 200) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View?> {
        return mutableListOf(viewHolder.itemView)
    }

    override fun onClick(
        view: View,
        viewHolder: CementViewHolder,
        adapterPosition: Int,
        model: CementModel<*>
    ) {
        // Ignore taps while the fitting room is processing (the panel's busy check).
        if (panel.canHandleBack()) return
        val rvEffects = panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvEffects)
        // The !! throws if the panel has no view; the animation runs before the model check, so
        // every tapped item animates.
        panel.animateEffectsScale(rvEffects!!.touchPoint.x)
        if (model !is PanelItemModel<*>) return
        // Tapping an item that is already selected does nothing unless it is also highlighted.
        if (model.selected && !model.highlighted) return
        val value = model.value
        when (panel.clothesViewModel.getRoleType()) {
            // In 2D mode any value that is not an Effect2DInfo selects null; 3D mode forwards only
            // ApiRoleAction values, and other role types do nothing.
            RoleType.RT2D -> when (value) {
                is Effect2DInfo -> panel.transaction?.onEffectSelected(value)
                else -> panel.transaction?.onEffectSelected(null)
            }
            RoleType.RT3D -> when (value) {
                is ApiRoleAction -> panel.transaction?.onActionSelected(value)
            }
            else -> Unit
        }
    }
}
