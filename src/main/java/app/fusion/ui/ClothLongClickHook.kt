/*
 * Handles long presses on clothes panel items: unless the panel can handle back, a model wrapping
 * a ClipTarget has the target and its cover image view passed to the panel's transaction.
 */
package app.fusion.ui

import android.view.View
import android.widget.ImageView
import app.editor.panel.PanelItemModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.view.ClothesPanelV3
import com.zenmerex.pep.R

/**
 * 长按衣服项的点击事件处理器。
 */
class ClothLongClickHook(
    private val clothesPanel: ClothesPanelV3,
    viewHolderClass: Class<CementViewHolder>
) : OnLongClickEventHook<CementViewHolder>(viewHolderClass) {

    /**
     * Binds the listener to the whole item view, so a long press anywhere on the row reaches
     * onLongClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }

    override fun onLongClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>): Boolean {
        // Returning false leaves the long press unconsumed while the panel can handle back.
        if (clothesPanel.canHandleBack()) {
            return false
        }
        if (rawModel !is PanelItemModel<*>) {
            return false
        }
        if (rawModel.value is ClipTarget) {
            val ivCover = view.findViewById<ImageView>(R.id.ivCover)
            if (ivCover != null) {
                clothesPanel.transaction?.onClipTargetIconClicked(rawModel.value, ivCover)
            }
        }
        // Any PanelItemModel consumes the press, even without a ClipTarget, cover view or
        // transaction.
        return true
    }
}
