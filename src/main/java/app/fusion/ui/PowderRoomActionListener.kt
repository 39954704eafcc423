/*
 * Gates editor module selections. Any action other than ACTION_OTHER_TOOLS switches the tool panel
 * only when the fragment's face check passes, while other tools always switch.
 */
package app.fusion.ui

import app.fusion.task.EditorAction

class PowderRoomActionListener(private val fragment: com.zenmerex.moxie.fusion.view.PowderRoomFragment) : com.zenmerex.moxie.fusion.view.EditorModuleUnit.ModuleTransaction {
    override fun onActionSelected(action: EditorAction) {
        if (action != EditorAction.ACTION_OTHER_TOOLS && !com.zenmerex.moxie.fusion.view.PowderRoomFragment.checkFaceDetected(fragment)) {
            return
        }

        fragment.switchToolPanel(action)
    }
}
