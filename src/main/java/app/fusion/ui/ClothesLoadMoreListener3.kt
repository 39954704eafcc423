/*
 * Forwards each load-more callback from the recycler view to the panel's effects view model.
 */
package app.fusion.ui

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

class ClothesLoadMoreListener3(private val panel: ClothesPanelV3) :
    LoadMoreRecyclerView.OnLoadMoreListener {
    override fun loadMore() {
        panel.effectsViewModel.loadMore()
    }
}
