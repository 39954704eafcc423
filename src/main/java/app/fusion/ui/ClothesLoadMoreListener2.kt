/*
 * Asks the clothes panel's view model to load more items whenever the recycler view requests more.
 */
package app.fusion.ui

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

internal class ClothesLoadMoreListener2(private val clothesPanel: ClothesPanelV3) : LoadMoreRecyclerView.OnLoadMoreListener {

    override fun loadMore() {
        clothesPanel.clothesViewModel.loadMore()
    }

}
