package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.adapter.CardPreShowTitleHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardPreviewTabListener(private val fragment: CardPreviewFragment) :
    CardPreShowTitleHeaderItemModel.ClickListener {
    /**
     * Switches the list to state 1. Tapping the tab that is already active returns early, so the
     * list is not cleared and reloaded.
     */
    override fun onAllClick() {
        if (fragment.presenter.getState() == 1) {
            return
        }
        fragment.presenter.setState(1)
        // Keeps the header and everything above it. Only the rows after the header are dropped
        // before the new list loads.
        fragment.adapter.removeAllAfterModel(fragment.cardPreShowTitleHeaderItemModel)
        // Resets paging so the refreshed list can load more pages again.
        fragment.adapter.setHasMore(true)
        fragment.adapter.setLoadMoreState(0)
        fragment.presenter.refresh()
    }

    /**
     * Same as onAllClick, but for state 2.
     */
    override fun onShowClick() {
        if (fragment.presenter.getState() == 2) {
            return
        }
        fragment.presenter.setState(2)
        fragment.adapter.removeAllAfterModel(fragment.cardPreShowTitleHeaderItemModel)
        fragment.adapter.setHasMore(true)
        fragment.adapter.setLoadMoreState(0)
        fragment.presenter.refresh()
    }
}
