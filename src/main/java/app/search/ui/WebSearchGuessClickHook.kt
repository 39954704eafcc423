/*
 * Click hook for guess suggestion cells in the image web search fragment. It binds each cell's
 * item view and passes a clicked SearchGuessItemModel's info to the fragment's onGuessSelected.
 */
package app.search.ui

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.adapter.SearchGuessItemModel
import com.zenmerex.moxie.search.view.ImageWebSearchFragment

class WebSearchGuessClickHook(
    private val fragment: ImageWebSearchFragment,
    cellViewHolderClass: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(cellViewHolderClass, 1000L) {

    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(v: View, holder: CementViewHolder, position: Int, model: CementModel<*>) {
        // Clicks on cells of any other model type are ignored.
        if (model is SearchGuessItemModel) {
            fragment.onGuessSelected(model.info)
        }
    }
}
