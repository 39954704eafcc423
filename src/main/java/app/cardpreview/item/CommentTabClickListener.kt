/*
 * Handles a click on the all tab: allTv gets the selected background and showTv the unselected
 * one, then onAllClick is called.
 */
package app.cardpreview.item

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreShowTitleHeaderItemModel
import com.zenmerex.pep.R

class CommentTabClickListener(
    val holder: CardPreShowTitleHeaderItemModel.ViewHolder,
    val itemModel: CardPreShowTitleHeaderItemModel,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        holder.allTv.background =
            itemModel.context.getDrawable(R.drawable.bg_card_pre_comment_sel)
        holder.showTv.background =
            itemModel.context.getDrawable(R.drawable.bg_card_pre_comment_unsel)
        // With no listener set, only the two backgrounds change.
        itemModel.listener?.onAllClick()
    }
}
