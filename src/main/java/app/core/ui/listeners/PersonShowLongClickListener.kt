/*
 * Turns a long press on a person-show row into a delete dialog on the fragment, passing both the
 * model and its comment's commentId.
 */
package app.core.ui.listeners

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.adapter.PersonShowItemModel
import com.zenmerex.moxie.usercenter.view.PersonShowListFragment

class PersonShowLongClickListener(
    private val fragment: PersonShowListFragment
) : CementAdapter.OnItemLongClickListener {

    override fun onLongClick(itemView: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>): Boolean {
        // Returns true to consume the press only for PersonShowItemModel; other models return
        // false, leaving the press unhandled here.
        if (model is PersonShowItemModel) {
            fragment.showDeleteDialog(model, model.comment.commentId)
            return true
        }
        return false
    }

}
