/*
 * Builds a fresh PreviewScaleHelper on each call, anchored to the editor's panel view, with the
 * home and bottom panel heights as top and bottom offsets.
 */
package app.fusion.ui

import app.fusion.task.PreviewScaleHelper
import com.zenmerex.moxie.fusion.view.Editor

internal class EditorLipstickStateLambda(private val editor: Editor) : Function0<PreviewScaleHelper> {

    override fun invoke(): PreviewScaleHelper {
        val helper = PreviewScaleHelper()
        helper.anchorView = editor.panelView
        helper.topOffset = editor.homePanelHeight
        helper.bottomOffset = editor.bottomPanelHeight
        return helper
    }
}
