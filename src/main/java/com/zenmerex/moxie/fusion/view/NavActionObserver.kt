/*
 * Reconfigures the editor whenever the selected action changes. It hides the render view for six
 * actions, shows the block list for four, allows contrast only while the render view is visible,
 * and turns off automatic texture adding during jigsaw. For makeup and clothes it loads target
 * categories when none are loaded yet and reassigns the target pair to re-notify its observers.
 */
package com.zenmerex.moxie.fusion.view

import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ImageRenderView

import common.editor.fusion.core.state.ActionType

class NavActionObserver(
    private val fragment: PhotoEditFragmentV2
) : Observer<ActionType> {

    override fun onChanged(t: ActionType) {
        // navLayout gets a white background only if it is currently visible.
        fragment.view?.findViewById<FrameLayout>(R.id.navLayout)
            ?.takeIf { it.isVisible }?.apply {
                setBackgroundResource(android.R.color.white)
            }
        fragment.onActionChanged()
        val renderVisible = when (t) {
            ActionType.ACTION_JIGSAW,
            ActionType.ACTION_MAKEUP_ADJUST,
            ActionType.ACTION_WATERMARK,
            ActionType.ACTION_CLOTHES,
            ActionType.ACTION_BEAUTY_FACE,
            ActionType.ACTION_FILTERS -> false
            else -> true
        }
        val blockListVisible = when (t) {
            ActionType.ACTION_HOME,
            ActionType.ACTION_JIGSAW,
            ActionType.ACTION_FILTERS,
            ActionType.ACTION_OTHER_TOOLS -> true
            else -> false
        }
        // A null contrastEnabled value counts as off, so contrast stays hidden.
        fragment.panelViewModel.showContrast().value = renderVisible && fragment.panelViewModel.contrastEnabled().value == true
        fragment.view?.findViewById<ImageRenderView>(R.id.renderView)?.updateVisibility(
            renderViewVisible = renderVisible,
            blockListVisible = blockListVisible
        )
        fragment.view?.findViewById<ImageRenderView>(R.id.renderView)?.setAutoAddTexture(t != ActionType.ACTION_JIGSAW)
        fragment.refreshTargetSelection()
        when (t) {
            ActionType.ACTION_MAKEUP -> {
                if (fragment.makeupTargetViewModel.categories().value.isNullOrEmpty()) {
                    fragment.makeupTargetViewModel.loadCategories()
                }
                // Assigning a new Pair with the same members re-notifies targetPairLiveData
                // observers; a null value becomes Pair(null, null).
                fragment.targetPairLiveData.value =
                    fragment.targetPairLiveData.value.run {
                        Pair(
                            this?.first,
                            this?.second
                        )
                    }
            }
            ActionType.ACTION_CLOTHES -> {
                // Categories load only when the current list is null or empty, so revisiting the
                // action does not reload them.
                if (fragment.clothesTargetViewModel.categories().value.isNullOrEmpty()) {
                    fragment.clothesTargetViewModel.loadCategories()
                }
                fragment.targetPairLiveData.value =
                    fragment.targetPairLiveData.value.run {
                        Pair(
                            this?.first,
                            this?.second
                        )
                    }
                // The clothes target panel is always collapsed on entering this action.
                fragment.clothesTargetPanel.setExpanded(false)
            }
            else -> {}
        }
    }
}
