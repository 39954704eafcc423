/*
 * Maps two string view ids to the editor's panel view and overlay view, and returns null for any
 * other id.
 */
package app.fusion.ui

import android.view.View
import com.zenmerex.moxie.fusion.view.Editor

class EditorViewLookup(val editor: Editor) : ViewFinder() {
    override fun findView(id: String): View? {
        return when (id) {
            "editor_display_content" -> editor.getPanelView()
            "share_list_container" -> editor.getOverlayView()
            else -> null
        }
    }
}
