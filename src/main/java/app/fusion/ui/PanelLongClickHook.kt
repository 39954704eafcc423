/*
 * Long-click hook for SingleListPanel lists. It binds to each item's whole view and sends long
 * presses to the panel's onItemClick, passing the item's Parcelable value and its ivCover image.
 */
package app.fusion.ui

import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import app.editor.panel.PanelItemModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.fusion.view.SingleListPanel
import com.zenmerex.pep.R

class PanelLongClickHook(private val panel: SingleListPanel<*, *>, clazz: Class<CementViewHolder>) : OnLongClickEventHook<CementViewHolder>(clazz) {
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }

    override fun onLongClick(view: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>): Boolean {
        // Returning false leaves the long press unconsumed when the panel has long clicks off or
        // the model is not a PanelItemModel.
        if (panel.isLongClickDisabled()) return false
        if (model !is PanelItemModel<*>) return false
        (model.value as Parcelable?)?.let {
            view.findViewById<ImageView>(R.id.ivCover)?.let { ivCover ->
                (panel as SingleListPanel<Parcelable, *>).onItemClick(it, ivCover)
            }
        }
        return true
    }
}
