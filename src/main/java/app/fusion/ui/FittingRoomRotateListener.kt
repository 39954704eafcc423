/*
 * Turns a rotation gesture on the fitting room's render view into a rotation of the current
 * template's matrix, then hands that matrix to the render processor. It returns true only when the
 * rotation is applied. A missing detector, view or template, a non-template touch mode, or any
 * other template type gives false.
 */
package app.fusion.ui

import android.graphics.Matrix

import app.editor.template.TemplateItem

import com.tellavo.framework.view.RotationGestureDetector
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

import kotlin.Pair

class FittingRoomRotateListener(val fragment: FittingRoom2DFragment) : RotationGestureDetector.SimpleOnRotateGestureListener() {

    override fun onRotate(detector: RotationGestureDetector?): Boolean {
        detector ?: return false
        val renderView = fragment.renderView ?: return false
        // Rotation applies only while the touch mode has templates selected.
        if (fragment.getTouchModeState().selected != FittingRoom2DFragment.TouchMode.TEMPLATE) return false

        val rw = renderView.width.toFloat()
        val rh = renderView.height.toFloat()
        if (rw < 0 || rh < 0) return false

        val item: TemplateItem = fragment.effectsViewModel.getCurrentTemplate().value ?: return false
        val templateType = item.getTemplateType()
        val degree = detector.rotationChanged
        // Only fusion and photo frame templates are rotated here.
        if (templateType == TemplateType.TEMPLATE_TYPE_FUSION || templateType == TemplateType.TEMPLATE_TYPE_PHOTO_FRAME) {
            val matrix = fragment.pipelineViewModel.getMatrix(item.getId())
            val mtx = renderView.processor?.templateOrthoMatrix ?: Matrix()
            // focus point in normalized device coordinates
            val temp = Pair(detector.focusX / rw * 2 - 1, (1 - detector.focusY / rh) * 2 - 1)
            // The pivot is mapped through the processor's ortho matrix, or through an identity
            // Matrix when there is no processor. For example, a focus at (500, 400) on a 1000x800
            // view gives (0, 0) before mapping.
            val invertPoint = fragment.mapPoint(temp, mtx)
            // The angle is negated, so a positive rotationChanged turns the matrix the opposite
            // way.
            matrix.postRotate(-degree, invertPoint.first.toFloat(), invertPoint.second.toFloat())
            renderView.runBlockOnProcessor(TemplateMatrixApplier2(matrix))
            return true
        }
        return false
    }
}
