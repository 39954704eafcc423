/*
 * Handles a click on the show tab, mirroring CommentTabClickListener: showTv gets the selected
 * background and allTv the unselected one, then onShowClick is called.
 */
package app.cardpreview.item

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreShowTitleHeaderItemModel
import com.zenmerex.pep.R

class OtherTabClickListener(
    val holder: CardPreShowTitleHeaderItemModel.ViewHolder,
    val itemModel: CardPreShowTitleHeaderItemModel,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        holder.showTv.background =
            itemModel.context.getDrawable(R.drawable.bg_card_pre_comment_sel)
        holder.allTv.background =
            itemModel.context.getDrawable(R.drawable.bg_card_pre_comment_unsel)
        // With no listener set, only the two backgrounds change.
        itemModel.listener?.onShowClick()
    }
}
