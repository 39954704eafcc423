package app.fusion.ui

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.fusion.view.ClothesPanelSubFragment

/**
 * Requests the next page of the fragment's category, from its current page, each time.
 */
class ClothesLoadMoreListener(val fragment: ClothesPanelSubFragment) : LoadMoreRecyclerView.OnLoadMoreListener {
    override fun loadMore() {
        ClothesPanelSubFragment.getModel(fragment).loadCategoryCards(ClothesPanelSubFragment.getPage(fragment), ClothesPanelSubFragment.getModel(fragment).currentPage)
    }
}
