/*
 * When an animation ends, scrolls the clothes list to its selected item, but only while the list
 * is not scrolling.
 */
package app.fusion.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import app.editor.panel.PanelItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

class ClothesScrollToSelectedListener(private val clothesPanel: ClothesPanelV3,
                                      private val animator: ValueAnimator) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        // While the list is still moving, nothing happens and the listener stays attached, so the
        // check repeats at the animator's next end.
        if (clothesPanel.view!!.findViewById<LoadMoreRecyclerView>(R.id.rvClothes).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Yields -1 when no panel item is selected, which the range check below rejects.
            val selectedPosition = clothesPanel.clothAdapter.dataModels.indexOfFirst {
                it is PanelItemModel<*> && it.selected
            }
            // Also rejects a data model index at or past the adapter's item count, e.g. index 5
            // with 5 items.
            if (selectedPosition in 0 until clothesPanel.clothAdapter.itemCount) {
                clothesPanel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvClothes)?.smoothScrollToPosition(selectedPosition)
            }
            // Detaches only after an idle end, so the scroll is tried at most once per attachment.
            animator.removeListener(this)
        }
    }
}
