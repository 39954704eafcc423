/*
 * Routes taps on module list rows to the editor's transaction: onBind makes the whole row the
 * click target, and onClick passes the tapped item's action type on only after a chain of guards.
 */
package app.fusion.ui

import android.view.View
import app.editor.panel.ModuleItemModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.model.ModuleItemHolder
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.moxie.fusion.view.EditorModuleUnit

class EditorModuleClickHook(
    private val receiverRef: EditorModuleUnit,
    holderClass: Class<ModuleItemHolder>,
) : OnClickEventHook<ModuleItemHolder>(holderClass) {

    override fun onBind(viewHolder: ModuleItemHolder): View {
        return viewHolder.itemView
    }

    override fun onClick(
        receiver: View,
        viewHolder: ModuleItemHolder,
        position: Int,
        model: CementModel<*>,
    ) {
        // Each guard returns without effect, so a disabled module view model, a model of another
        // type, a processing pass still running or an item already selected all ignore the tap.
        if (!receiverRef.moduleViewModel.isEnabled()) {
            return
        }
        if (model !is ModuleItemModel) {
            return
        }
        val viewModel = receiverRef.powderRoomViewModel.isProcessing
        if (viewModel) {
            return
        }
        val selected = model.selected
        if (selected) {
            return
        }
        receiverRef.transaction.onActionSelected(model.item.actionType)
    }
}
