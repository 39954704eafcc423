package app.fusion.ui

import com.zenmerex.moxie.fusion.view.Editor
import com.zenmerex.pep.R

/** Provides editor_panel_nav_height dimension in pixels from the Editor's resources. */
class EditorNavHeightProvider2(private val editor: Editor) : () -> Int {
    /**
     * This is read on each call, so it follows the current resource configuration.
     */
    override fun invoke(): Int =
        editor.resources.getDimensionPixelSize(R.dimen.editor_panel_nav_height)
}
