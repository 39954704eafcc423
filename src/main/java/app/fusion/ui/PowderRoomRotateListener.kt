/*
 * Handles rotation gestures on the powder room render view, but only while template edit mode is
 * selected. For fusion and photo frame templates, it maps the gesture focus into template space,
 * rotates that template's matrix about it, and applies the matrix on the render processor. For
 * palette templates, it hands the gesture to a palette rotate action. It returns true only when
 * one of these two branches dispatches a rotation.
 */
package app.fusion.ui

import android.graphics.Matrix
import app.editor.template.TemplateItem
import com.tellavo.framework.view.RotationGestureDetector
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView

class PowderRoomRotateListener(val fragment: PowderRoomFragment) : RotationGestureDetector.SimpleOnRotateGestureListener() {
    override fun onRotate(detector: RotationGestureDetector?): Boolean {
        // A null detector or a missing render view leaves the gesture unhandled.
        detector ?: return !true
        val w = fragment.view?.findViewById<RenderTextureView>(R.id.renderView) ?: return !true
        if (fragment.modeState.selected == PowderRoomFragment.EditMode.TEMPLATE) {
            val maxWidth = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.width.toFloat()
            val maxHeight = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.height.toFloat()
            if (maxWidth < 0 || maxHeight < 0) return !true

            // With no template selected, the gesture is not handled.
            val templateItem = fragment.templateViewModel.selectedObservable.value ?: return false
            return when (templateItem.getTemplateType()) {
                TemplateType.TEMPLATE_TYPE_FUSION, TemplateType.TEMPLATE_TYPE_PHOTO_FRAME -> {
                    // Gets the transform matrix held for this template's id.
                    val mapper = fragment.pipelineViewModel.getMatrix(templateItem.getId())
                    val mat = fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor?.templateOrthoMatrix ?: Matrix()
                    // focus point mapped to normalized device coordinates (-1..1, y up)
                    val inPoint = (detector.focusX / maxWidth * 2 - 1) to ((1 - detector.focusY / maxHeight) * 2 - 1)
                    // The pivot comes from mapping the NDC point through the processor's template
                    // ortho matrix, or an identity matrix when there is none. For example, a focus
                    // of (50, 0) in a 100x200 view gives (0, 1).
                    val outPoint = PowderRoomFragment.mapPointByMatrix(fragment, inPoint, mat)
                    // The rotation delta is negated and post-concatenated, so it is applied after
                    // the matrix's existing transforms, about the mapped pivot.
                    mapper.postRotate(-detector.rotationChanged, outPoint.first, outPoint.second)

                    // The updated matrix is applied through runOnProcessor rather than directly on
                    // this thread.
                    fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                        .runOnProcessor(TemplateMatrixSetter(mapper))
                    true
                }
                TemplateType.TEMPLATE_PALETTE -> {
                    // Palette templates receive the raw view size and the detector instead of a
                    // matrix.
                    fragment.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                        .runOnProcessor(PaletteRotateAction(maxWidth, maxHeight, detector, detector.rotationChanged))
                    true
                }
                else -> false
            }
        }
        // Any other edit mode leaves the gesture unhandled.
        return false
    }
}
