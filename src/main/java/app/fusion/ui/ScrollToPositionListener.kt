/*
 * One-shot layout listener that smoothly scrolls the clothes panel's effects list to a given
 * position after the next layout pass.
 */
package app.fusion.ui

import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.ClothesPanelV3

class ScrollToPositionListener(
    private val panel: ClothesPanelV3,
    private val position: Int,
    private val models: List<CementModel<*>>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters first so the scroll runs once even if layout repeats; the list is looked up
        // again here, so nothing is removed once the view is gone.
        panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvEffects)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        // Skips a panel below CREATED and any out-of-range position, e.g. position 5 with 5
        // models.
        if (panel.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && position in models.indices) {
            panel.view?.findViewById<LoadMoreRecyclerView>(R.id.rvEffects)?.smoothScrollToPosition(position)
        }
    }
}
