/*
 * Reads the editor panel navigation height from dimension resources as whole pixels on every call.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoomFragment
import com.zenmerex.pep.R

internal class EditorNavHeightProvider(private val fragment: FittingRoomFragment) : () -> Int {
    override fun invoke() = fragment.resources.getDimensionPixelSize(R.dimen.editor_panel_nav_height)

}
