/*
 * Handles clicks on web search result cards. The card's network item is passed to the fragment's
 * item listener, and a search_detail event is tracked with the keyword, the search image id and a
 * first_enter of 1.
 */
package app.search.ui

import android.view.View
import app.fusion.clip.Statistics
import app.fusion.clip.StatisticEvent
import app.home.ui.NetworkCardModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.view.ImageWebSearchFragment

class WebSearchResultClickHook(
    private val fragment: ImageWebSearchFragment,
    cellViewHolderClass: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(cellViewHolderClass, 1000L) {

    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(v: View, holder: CementViewHolder, position: Int, model: CementModel<*>) {
        if (model is NetworkCardModel) {
            // With no listener set, the selection is dropped, but the event is still tracked.
            fragment.itemListener?.onItemSelected(model.card.network)
            Statistics.trackStatisticEvent(StatisticEvent("search_detail", mapOf(
                "keyword" to fragment.keyWord,
                "search_image_id" to (model.card.network.searchImgId ?: ""),
                "first_enter" to 1
            ), false))
        }
    }
}
