/*
 * Moves a panel divider row up and down with the panel's fraction LiveData, which is observed for
 * the panel's view lifecycle.
 */
package app.fusion.ui

import android.util.TypedValue

import androidx.lifecycle.Observer

import app.editor.panel.PanelDividerModel

import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.model.SingleListPanelDividerViewHolder

class DividerBinder(
    private val panel: com.zenmerex.moxie.fusion.view.ClothesPanelV3,
    width: Int,
    height: Int,
    dividerHeight: Int,
) : PanelDividerModel(width, height, dividerHeight) {
    /**
     * This is 3dp in pixels for the current display, and it is the offset the divider keeps when
     * the fraction is 0.
     */
    private val dividerPx =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.getDisplayMetrics()).toInt()
    /**
     * Offset reached when the fraction is 1.
     */
    var maxTranslation: Float = 0f
    private var levelObserver: Observer<Float>? = null

    override fun bindData(holder: SingleListPanelDividerViewHolder) {
        val vh = holder
        // Drops the observer from an earlier bind, so a rebound holder is not moved by several
        // observers at once.
        levelObserver?.let { panel.fractionLiveData.removeObserver(it) }
        levelObserver =
            Observer { fraction ->
                vh.itemView.translationY =
                    (maxTranslation - dividerPx) * fraction + dividerPx
            }
        levelObserver?.let {
            panel.fractionLiveData
                .observe(panel.viewLifecycleOwner, it)
        }
    }
}
