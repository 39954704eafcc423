/*
 * Switches the preview list between list type 1 (onAllClick) and type 2 (onShowClick), and tapping
 * the current type does nothing. Otherwise each handler sets the type, removes all adapter models
 * after the title header, resets has-more to true and load-more state to 0, then refreshes.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.adapter.CardPreShowTitleHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardPreviewTabListener(private val fragment: CardPreviewFragment) :
    CardPreShowTitleHeaderItemModel.ClickListener {
    override fun onAllClick() {
        if (fragment.getPresenter().listType == 1) {
            return
        }
        fragment.getPresenter().listType = 1
        fragment.getAdapter().removeAllAfterModel(fragment.cardPreShowTitleHeaderItemModel)
        fragment.getAdapter().setHasMore(true)
        fragment.getAdapter().setLoadMoreState(0)
        // Refresh runs last, after the type and the adapter state have been reset.
        fragment.getPresenter().refresh()
    }

    override fun onShowClick() {
        if (fragment.getPresenter().listType == 2) {
            return
        }
        fragment.getPresenter().listType = 2
        fragment.getAdapter().removeAllAfterModel(fragment.cardPreShowTitleHeaderItemModel)
        fragment.getAdapter().setHasMore(true)
        fragment.getAdapter().setLoadMoreState(0)
        fragment.getPresenter().refresh()
    }
}
