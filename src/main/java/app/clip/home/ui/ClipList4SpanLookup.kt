/*
 * Gives the grid a SpanSize for each adapter position of ClipList4Fragment's list, based on the
 * model at that position. Load-more, no-more and search-header models get SpanSize(3, 1).
 * Card4ItemModel rows get SpanSize(2, 2) when their card theme is 2 and SpanSize(1, 1) otherwise,
 * the same as any other model.
 */
package app.clip.home.ui

import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.widget.SpanSize
import com.zenmerex.moxie.home.adapter.Card4ItemModel
import com.zenmerex.moxie.home.adapter.HomeSearchHeaderItemModel
import com.zenmerex.moxie.home.view.ClipList4Fragment

class ClipList4SpanLookup(val fragment: ClipList4Fragment) : (Int) -> SpanSize {

    override fun invoke(position: Int): SpanSize {
        val itemModel = fragment.getAdapter().getModel(position)
        return when {
            itemModel is NoMoreItemModel -> SpanSize(3, 1)
            itemModel is LoadMoreItemModel -> SpanSize(3, 1)
            itemModel is HomeSearchHeaderItemModel -> SpanSize(3, 1)
            itemModel is Card4ItemModel -> {
                if (itemModel.itemInfo.theme == 2) SpanSize(2, 2)
                else SpanSize(1, 1)
            }
            else -> SpanSize(1, 1)
        }
    }
}
