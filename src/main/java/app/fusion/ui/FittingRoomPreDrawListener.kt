package app.fusion.ui

import android.view.View
import android.view.ViewTreeObserver
import app.fusion.task.EditorAction
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomPreDrawListener(private val host: FittingRoomFragment) :
    ViewTreeObserver.OnPreDrawListener {
    /**
     * Registers the clothes panel as the home panel once, before the first draw (a panel that is
     * already visible is only recorded, not animated), then unregisters itself. The !! throws
     * if the fragment view or panel is missing.
     */
    override fun onPreDraw(): Boolean {
        host.findPanelAssistant()
            ?.showPanel(this.host.view?.findViewById<View>(R.id.clothesPanel)!!, EditorAction.ACTION_HOME)
        host.getPanelView()?.viewTreeObserver?.removeOnPreDrawListener(this)
        // Returning true lets the current frame draw.
        return true
    }
}
