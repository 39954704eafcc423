/*
 * When the watched animation ends, scrolls the clothes panel's effect list to its selected item,
 * then unregisters itself from the animator. A run that finds the list still moving leaves the
 * listener attached, so the animator's next end tries again.
 */
package app.fusion.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesPanelV3
import app.editor.panel.PanelItemModel

class EffectScrollAnimatorListener(
    private val panel: ClothesPanelV3,
    private val animator: ValueAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val rvEffects =
            panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvEffects)
        // The view lookup is asserted non-null; while the list is being dragged or is settling,
        // returning here keeps the listener registered.
        if (rvEffects!!.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        // First item that is a PanelItemModel marked selected; -1 when none is selected.
        val selectedIndex = panel.effectAdapter.dataModels.indexOfFirst {
            it is PanelItemModel<*> && it.selected
        }
        // Range check against the adapter: with 10 items, index 3 scrolls, while -1 from no
        // selection is skipped.
        if (selectedIndex in 0 until panel.effectAdapter.itemCount) {
            panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvEffects)
                ?.smoothScrollToPosition(selectedIndex)
        }
        // Removed only after an idle-state pass, so later animations of the same animator no
        // longer trigger a scroll.
        animator.removeListener(this)
    }

}
