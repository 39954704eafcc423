/*
 * Turns scroll gestures on the 2D fitting room's render view into moves of the current template.
 * onScroll checks the event pair, the render view, the touch mode and the view size, scales the
 * pixel distances to fractions of the view, maps them through the template's ortho matrix and adds
 * the result to that template's pipeline matrix before the processor applies it.
 */
package app.fusion.ui

import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import app.editor.template.TemplateItem
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class FittingRoom2DGestureListener(
    private val receiverRef: FittingRoom2DFragment,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        if (e1 == null || e2 == null) {
            return false
        }
        val viewModel = receiverRef.renderView ?: return false
        val touchMode = receiverRef.getTouchModeState().selected
        // Only TEMPLATE touch mode moves the template; any other mode leaves the scroll unhandled.
        if (touchMode !== FittingRoom2DFragment.TouchMode.TEMPLATE) {
            return false
        }
        val width = viewModel.width.toFloat()
        val height = viewModel.height.toFloat()
        if (!(width >= 0) || !(height >= 0)) {
            return false
        }
        var activity: TemplateItem? = receiverRef.effectsViewModel.getCurrentTemplate().value
        var normalizedBy: Matrix? = null
        val panelPresenter = activity ?: return false
        val templateType = panelPresenter.getTemplateType()
        // Distances become fractions of the view, so a 54 px scroll on a 1080 px wide view gives
        // dx 0.05.
        val dx = distanceX / width
        val dy = distanceY / height
        if (templateType === TemplateType.TEMPLATE_TYPE_FUSION
            || templateType === TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        ) {
            val matrix = receiverRef.pipelineViewModel.getMatrix(panelPresenter.getId())
            normalizedBy = viewModel.processor?.getTemplateOrthoMatrix()
            val value = (normalizedBy ?: Matrix())
            // Doubling scales the fractions to a span of two units, and x is negated because
            // GestureDetector reports distanceX as positive when the finger moves left; dx 0.05
            // gives x -0.1. With no processor matrix the identity is used.
            val value2 = receiverRef.mapPoint(
                Pair(-dx * 2f, dy * 2f),
                value,
            )
            // postTranslate adds the mapped offset after the template's existing transform.
            matrix.postTranslate((value2.first as Number).toFloat(), (value2.second as Number).toFloat())
            // Only fusion and photo-frame templates reach this point and return true; other
            // template types fall through to false.
            viewModel.runBlockOnProcessor(TemplateMatrixApplier(matrix))
            return true
        }
        return false
    }
}
