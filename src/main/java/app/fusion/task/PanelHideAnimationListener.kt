/*
 * When the panel animation ends, the assistant's view model is told which panel finished, and the
 * optional callback runs after that.
 */
package app.fusion.task

import android.view.animation.Animation
import app.fusion.render.PanelAnimationListener
import com.zenmerex.moxie.fusion.presenter.EditorPanelAssistant

private class PanelHideAnimationListener(
    private val panelAssistant: EditorPanelAssistant,
    private val panelKind: EditorAction,
    private val onEnd: (() -> Unit)?
) : PanelAnimationListener() {
    
    override fun onAnimationEnd(anim: Animation) {
        panelAssistant.viewModelOf().onPanelAnimationEnd(panelKind)
        onEnd?.invoke()
    }
}
