/*
 * Click hook for single-list panel rows, with repeat clicks throttled by the 200 argument given to
 * the base class.
 */
package app.fusion.ui

import android.os.Parcelable
import android.view.View

import app.editor.panel.PanelFuncItem
import app.editor.panel.PanelItemModel
import app.util.CommonUtils

import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.view.SingleListPanel

class ListItemClickHook(
    private val panel: SingleListPanel<*, *>,
    clazz: Class<CementViewHolder>,
) : OnMClickEventHook<CementViewHolder>(clazz, 200L) {
    /**
     * The whole row view is the click target.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> = mutableListOf(viewHolder.itemView)

    override fun onClick(
        v: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>,
    ) {
        CommonUtils.checkParametersNotNull(v, "view", holder, "viewHolder", model, "rawModel")
        // While the panel reports clicks as blocked, every click is ignored.
        if (panel.isClickBlocked()) return
        when (model) {
            is PanelItemModel<*> -> {
                // A plain selected item is not clicked again, but a selected and highlighted one
                // is. For example, selected=true with highlighted=false is skipped, and
                // selected=true with highlighted=true goes through.
                if (!model.selected || model.highlighted) {
                    (panel as SingleListPanel<Parcelable, *>).onItemClicked(model.value as Parcelable)
                }
            }

            is PanelFuncItem -> {
                // Function items switch the panel's tag instead of selecting a value.
                panel.onTagChanged(model.tag)
            }
        }
    }
}
