/*
 * Decides which views in each card-show list row take clicks and opens comment detail for comment
 * items. onBindMany attaches the listener to userLayout2 in a user-header row and to the whole
 * item view in any other row. onClick then ignores every model that is not a CardShowItemModel, so
 * header taps stop there. For comment items it starts CommentDetailActivity with that item's
 * comment.
 */
package app.cardpreview.callback

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardShowListActivity

class CardShowClickHook constructor(private val activity: CardShowListActivity,
                                    holderClass: Class<CementViewHolder>) : OnClickEventHook<CementViewHolder>(holderClass) {
  override fun onBindMany(viewHolder: CementViewHolder): List<View> {
    return when(viewHolder) {
      is CardPreUserHeaderItemModel.ViewHolder -> listOf(viewHolder.userLayout2)
      else -> listOf(viewHolder.itemView)
    }
  }

  override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
    if (rawModel !is CardShowItemModel) {
      return
    }

    val comment = rawModel.comment
    CommentDetailActivity.start(activity, comment = comment)
  }
}
