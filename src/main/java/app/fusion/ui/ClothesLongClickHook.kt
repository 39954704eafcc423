/*
 * Handles long presses on clothes panel rows: for an EditClothesItemModel it passes the fragment's
 * page and the item's card to onCardLikeClick on a Callback.
 */
package app.fusion.ui

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.fusion.adapter.EditClothesItemModel
import com.zenmerex.moxie.fusion.view.ClothesPanelSubFragment

class ClothesLongClickHook(val fragment: ClothesPanelSubFragment, viewHolderClass: Class<CementViewHolder>) : OnLongClickEventHook<CementViewHolder>(viewHolderClass) {
    override fun onBind(viewHolder: CementViewHolder): View = viewHolder.itemView

    override fun onLongClick(view: View, viewHolder: CementViewHolder, position: Int, model: CementModel<*>): Boolean {
        return when (model) {
            is EditClothesItemModel -> {
                val id = model.card
                (fragment.parentFragment)?.run {
                    // Inside run, parentFragment and activity belong to the fragment's parent, so
                    // the grandparent fragment is tried before the host activity; if the fragment
                    // has no parent or neither side implements Callback, nothing is sent.
                    if (parentFragment is ClothesPanelSubFragment.Callback) {
                        (parentFragment as ClothesPanelSubFragment.Callback).onCardLikeClick(ClothesPanelSubFragment.getPage(fragment), id)
                    } else if (activity is ClothesPanelSubFragment.Callback) {
                        (activity as ClothesPanelSubFragment.Callback).onCardLikeClick(ClothesPanelSubFragment.getPage(fragment), id)
                    }
                }
                // The press counts as consumed even when no callback was reached, while any other
                // model type returns false.
                true
            }
            else -> false
        }
    }
}
