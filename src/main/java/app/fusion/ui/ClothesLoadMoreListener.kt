package app.fusion.ui

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.fusion.view.ClothesPanelSubFragment

/**
 * Requests the next page using the fragment's current page and page scene each time.
 */
class ClothesLoadMoreListener(val fragment: ClothesPanelSubFragment) : LoadMoreRecyclerView.OnLoadMoreListener {
    override fun loadMore() {
        ClothesPanelSubFragment.getPresenter(fragment).loadMore(ClothesPanelSubFragment.getPage(fragment), ClothesPanelSubFragment.getPageScene(fragment))
    }
}
