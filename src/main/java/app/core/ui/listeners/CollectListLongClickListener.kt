/*
 * Handles long presses in a Cement list of collected cards: it stores the pressed card model on
 * the fragment and asks the fragment to show a cancel dialog for that card.
 */
package app.core.ui.listeners

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.usercenter.view.CollectListFragment

class CollectListLongClickListener(
    private val fragment: CollectListFragment
) : CementAdapter.OnItemLongClickListener {

    override fun onLongClick(itemView: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>): Boolean {
        // Only CardItemModel rows consume the long press by returning true; any other model type
        // returns false, so the press is left unhandled here.
        if (model is CardItemModel) {
            fragment.setPendingModel(model)
            fragment.showCancelDialog(model.card)
            return true
        }
        return false
    }

}
