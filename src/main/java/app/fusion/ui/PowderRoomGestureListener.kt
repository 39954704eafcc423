/*
 * Turns scroll gestures on the powder room render view into template edits, but only in TEMPLATE
 * edit mode. Fusion and photo-frame templates are moved by a size-normalised offset that is mapped
 * through the processor's template ortho matrix. Palette templates get the raw scroll forwarded to
 * their gesture receiver. Every other type leaves the gesture unhandled. All processor work is
 * queued through runOnProcessor.
 */
package app.fusion.ui

import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView

class PowderRoomGestureListener(private val fragment: PowderRoomFragment) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true from onDown makes the detector keep tracking the gesture, so onScroll is
     * delivered.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        e1 ?: return false
        e2 ?: return false
        fragment.view?.findViewById<RenderTextureView>(R.id.renderView) ?: return false
        // Outside TEMPLATE mode the scroll is declined, so other handlers can still act on it.
        if (fragment.modeState.selected != PowderRoomFragment.EditMode.TEMPLATE) return false
        val width = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.width.toFloat()
        val height = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.height.toFloat()
        if (width < 0 || height < 0) return false
        val templateItem = fragment.templateViewModel.selectedObservable.value ?: return false
        val type = templateItem.getTemplateType()
        // Scroll distances become fractions of the view size. For example, distanceX 54 on a width
        // of 1080 gives changedX 0.05.
        val changedX = distanceX / width
        val changedY = distanceY / height
        var handled = true
        when {
            type == TemplateType.TEMPLATE_TYPE_FUSION || type == TemplateType.TEMPLATE_TYPE_PHOTO_FRAME -> {
                val templateMatrix = fragment.pipelineViewModel.getMatrix(templateItem.getId())
                // If the processor or its ortho matrix is null, an identity Matrix is used
                // instead.
                val orthoMatrix = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor?.templateOrthoMatrix ?: Matrix()
                // With changedX 0.05 and changedY 0.02, the pair (-0.1, 0.04) is mapped through
                // orthoMatrix and then post-translated onto the matrix for this template id.
                val offset = PowderRoomFragment.mapPointByMatrix(fragment, Pair(-changedX * 2, changedY * 2), orthoMatrix)
                templateMatrix.postTranslate(offset.first.toFloat(), offset.second.toFloat())
                fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor {
                    it.setTemplateMatrix(templateMatrix, true)
                }
            }
            type == TemplateType.TEMPLATE_PALETTE -> {
                fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor {
                    // The palette receiver gets the view size plus the raw pixel coordinates and
                    // distances, not the normalised values, and the render is refreshed
                    // afterwards.
                    it.getPaletteGestureReceiver()?.onScroll(width, height, e1.x, e1.y, e2.x, e2.y, distanceX, distanceY)
                    it.refreshRender()
                }
            }
            else -> handled = false
        }
        // The result is false only for template types other than fusion, photo frame and palette.
        return handled
    }
}
