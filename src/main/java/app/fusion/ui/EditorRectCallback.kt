/*
 * Adapts an Editor to ZoomHelper's callback: it reports the area left between the top and bottom
 * panels, maps a rect through the zoom container's matrix, and forwards applyRect to the editor.
 * Mapping also calls editor.applyRect first, so the editor sees the rect before it is transformed.
 */
package app.fusion.ui

import android.graphics.Rect
import androidx.core.view.isVisible
import app.fusion.render.ZoomHelper
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.Editor

class EditorRectCallback(private val editor: Editor) : ZoomHelper.ZoomCallback {

    override fun computeVisibleRect(rect: Rect) {
        val viewWidth = editor.getRootContainer().width
        // The top inset applies only while the loading view exists and is visible; otherwise the
        // visible area starts at 0.
        val depth = if (editor.getLoadingView()?.isVisible == true) editor.getHomePanelHeight() else 0
        // With no completed action yet, the bottom panel is measured as the home panel
        val action = editor.panelActionVM.getCurrentAction().value ?: EditorAction.ACTION_HOME
        val bottomDepth = editor.getActionPanelHeight(action)
        // Example: a 1080x1920 container with a visible loading view, a 200 px home panel and a
        // 300 px action panel gives (0, 200, 1080, 1620).
        rect.set(0, depth, viewWidth, editor.getRootContainer().height - bottomDepth)
    }

    override fun mapRectToPreview(rect: Rect) {
        // Without a zoom container the rect is left unchanged.
        if (editor.getZoomContainer() == null) {
            return
        }

        editor.applyRect(rect)
        // cropRectF belongs to the editor and is overwritten on every call.
        val src = editor.cropRectF
        src.set(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat()
        )
        editor.getZoomContainer()!!.matrix.mapRect(src)
        // toInt truncates toward zero, so fractional mapped edges are dropped.
        rect.set(src.left.toInt(), src.top.toInt(), src.right.toInt(), src.bottom.toInt())
    }

    override fun applyRect(rect: Rect) {
        editor.applyRect(rect)
    }
}
