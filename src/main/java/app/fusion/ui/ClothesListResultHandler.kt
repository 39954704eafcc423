/*
 * Applies one successful page of cards to the clothes panel: cards become EditClothesItemModels,
 * and the model's currentPage acts as a running item count that decides whether the adapter list
 * is replaced or appended.
 */
package app.fusion.ui

import com.tellavo.framework.bean.APIResultState
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.adapter.EditClothesItemModel
import com.zenmerex.moxie.fusion.view.ClothesPanelSubFragment
import com.zenmerex.moxie.home.bean.Card

class ClothesListResultHandler(private val fragment: ClothesPanelSubFragment) :
    (APIResultState.Success<PageListBean<Card>>) -> Unit {
    override fun invoke(it: APIResultState.Success<PageListBean<Card>>) {
        // A null list yields no items rather than failing, so the adapter is still updated.
        val clothesItemModels =
            it.data.lists?.map { card -> EditClothesItemModel(card) }
                ?: emptyList()
        val model = ClothesPanelSubFragment.getModel(fragment)
        if (model.currentPage == 0) {
            ClothesPanelSubFragment.getAdapter(fragment).updateDataList(clothesItemModels, it.data.hasMore())
            // Only the "collect" category gets the empty view; other categories show content even
            // with zero items.
            if (clothesItemModels.isEmpty() && ClothesPanelSubFragment.getCategoryKey(fragment) == "collect") {
                ClothesPanelSubFragment.showEmpty(fragment)
            } else {
                ClothesPanelSubFragment.showContent(fragment)
            }
        } else {
            ClothesPanelSubFragment.getAdapter(fragment).addDataList(clothesItemModels, it.data.hasMore())
            fragment.view?.findViewById<LoadMoreRecyclerView>(R.id.recyclerView)?.setLoadMoreComplete()
        }
        // Counts items, not pages: 20 cards move currentPage from 0 to 20, so the next result
        // appends.
        model.currentPage += it.data.lists?.size ?: 0
    }
}
