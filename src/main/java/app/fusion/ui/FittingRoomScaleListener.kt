/*
 * Handles pinch gestures on the fitting room render view by scaling the current template's matrix
 * around the pinch focus and handing that matrix to the processor. It acts only in template touch
 * mode and only for fusion and photo-frame templates; in every other case it reports the step as
 * unhandled.
 */
package app.fusion.ui

import android.graphics.Matrix
import android.view.ScaleGestureDetector
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class FittingRoomScaleListener(private val fragment: FittingRoom2DFragment)
    : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector ?: return false
        val view = fragment.renderView ?: return false
        if (fragment.getTouchModeState().selected != FittingRoom2DFragment.TouchMode.TEMPLATE) {
            return false
        }
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        if (width < 0f || height < 0f) return false
        val templateItem = fragment.effectsViewModel.getCurrentTemplate().value ?: return false
        val templateType = templateItem.getTemplateType()
        // Ratio of the current span to the previous one; e.g. 1.1 enlarges the template by 10%
        // around the focus.
        val factor = detector.scaleFactor

        when (templateType) {
            TemplateType.TEMPLATE_TYPE_FUSION, TemplateType.TEMPLATE_TYPE_PHOTO_FRAME -> {
                val matrix = fragment.pipelineViewModel.getMatrix(templateItem.getId())
                val processor = view.processor
                val templateOrthoMatrix = processor?.getTemplateOrthoMatrix() ?: Matrix()
                // Map the focus point from view coordinates to normalized device coordinates
                val screenOri = Pair(2 * detector.focusX / width - 1f, (1 - detector.focusY / height) * 2 - 1f)
                // Moves the normalized focus into template space through the ortho matrix, or an
                // identity matrix with no processor; e.g. focus (540, 960) on a 1080x1920 view
                // gives (0, 0), the center.
                val originPair = fragment.mapPoint(screenOri, templateOrthoMatrix)
                // Post-concatenates the scale after the matrix's existing transform, so the focus
                // point stays fixed while everything else scales.
                matrix.postScale(factor, factor, originPair.first, originPair.second)
                view.runBlockOnProcessor(TemplateMatrixApplier(matrix))
            }
            else -> return false
        }
        // Returning true marks the step handled, so the detector measures the next factor from
        // this span; a false return lets movement accumulate.
        return true
    }

    /**
     * Always accepts the gesture, so mode and template checks happen at each scale step.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
    }
}
