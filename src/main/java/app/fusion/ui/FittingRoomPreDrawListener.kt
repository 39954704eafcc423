package app.fusion.ui

import android.view.View
import android.view.ViewTreeObserver
import app.editor.action.PanelAction
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomPreDrawListener(private val host: FittingRoomFragment) :
    ViewTreeObserver.OnPreDrawListener {
    /**
     * Hides the clothes panel once, before the first draw, then unregisters itself. The !! throws
     * if the fragment view or panel is missing.
     */
    override fun onPreDraw(): Boolean {
        host.findPanelAssistant()
            ?.hidePanel(this.host.view?.findViewById<View>(R.id.clothesPanel)!!, PanelAction.ACTION_HOME)
        host.panelView?.viewTreeObserver?.removeOnPreDrawListener(this)
        // Returning true lets the current frame draw.
        return true
    }
}
