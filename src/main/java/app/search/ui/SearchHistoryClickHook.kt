/*
 * Routes clicks on search history rows to the search activity's presenter. On a history row, the
 * delete icon removes that entry. A tap elsewhere on the row re-adds it, puts it in the search box
 * and shows results.
 */
package app.search.ui

import android.view.View
import android.widget.EditText
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.adapter.SearchHistoryItemModel
import com.zenmerex.moxie.search.view.SearchActivity

class SearchHistoryClickHook(
    private val activity: SearchActivity,
    clazz: Class<CementViewHolder>
) : OnClickEventHook<CementViewHolder>(clazz) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        // Other holders bind only the item view. Their clicks reach onClick but are skipped unless
        // the model is a history item.
        return if (viewHolder is SearchHistoryItemModel.ViewHolder) {
            listOf(
                viewHolder.itemView,
                viewHolder.deleteIcon
            )
        } else listOf(viewHolder.itemView)
    }

    override fun onClick(
        v: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        if (model is SearchHistoryItemModel) {
            // The cast throws if a SearchHistoryItemModel is bound to another holder type.
            if (v == (holder as SearchHistoryItemModel.ViewHolder).deleteIcon) {
                activity.presenter.removeHistory(model.history)
            } else {
                activity.presenter.addHistory(model.history)
                activity.findViewById<EditText>(R.id.editTextSearch).setText(model.history)
                activity.findViewById<EditText>(R.id.editTextSearch)
                    .setSelection(model.history.length)
                activity.showSearchResult()
            }
            // Redraws the history after either a removal or a search.
            activity.showSearchHistory()
        }
    }
}
