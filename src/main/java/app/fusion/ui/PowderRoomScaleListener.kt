/*
 * Turns pinch gestures into template scaling while the powder-room fragment is in template mode.
 * Fusion and photo-frame templates scale their matrix about the focus point, mapped into template
 * space, and then pass the matrix to the render processor. Palette templates pass the raw gesture
 * values to a processor task. Other templates, a missing view or a missing selection leave the
 * gesture unhandled.
 */
package app.fusion.ui

import android.graphics.Matrix
import android.view.ScaleGestureDetector
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView

/**
 * PowderRoomScaleListener.kt — 手势缩放监听器
 */
class PowderRoomScaleListener(
    private val scaleFrag: PowderRoomFragment
) : ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Returning false makes ScaleGestureDetector keep accumulating the scale factor from the last
     * handled event.
     */
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        if (detector == null) return false
        val v = scaleFrag.getView()?.findViewById<RenderTextureView>(R.id.renderView) ?: return false
        if (scaleFrag.modeState.selected != PowderRoomFragment.EditMode.TEMPLATE)
            return false

        val w = v.width.toFloat()
        val h = v.height.toFloat()
        if (w < 0f || h < 0f) return false

        val templateVal = scaleFrag.templateViewModel.selectedObservable.value ?: return false
        val templateType = templateVal.getTemplateType()
        val cx = detector.getFocusX()
        val cy = detector.getFocusY()
        val scaleFactor = detector.getScaleFactor()

        val scaled: Boolean = when {
            templateType == TemplateType.TEMPLATE_TYPE_FUSION ||
                    templateType == TemplateType.TEMPLATE_TYPE_PHOTO_FRAME -> {
                val matrix = scaleFrag.pipelineViewModel
                    .getMatrix(templateVal.getId())
                val displayMatrix = v.processor?.getTemplateOrthoMatrix() ?: Matrix()

                // 屏幕坐标 → NDC
                val nx = 2f * (cx / w) - 1f
                // Y is flipped because screen y grows downward; for example, w=1000, h=2000 and
                // focus (250,500) give NDC (-0.5, 0.5).
                val ny = (1f - cy / h) * 2f - 1f
                // 按显示矩阵映射
                val (mx, my) = PowderRoomFragment.mapPointByMatrix(scaleFrag, nx to ny, displayMatrix)

                // Scaling about the mapped focus keeps that point fixed under the pinch.
                matrix.postScale(scaleFactor, scaleFactor, mx, my)
                v.runOnProcessor(TemplateMatrixUpdater(matrix))
                true
            }
            templateType == TemplateType.TEMPLATE_PALETTE -> {
                v.runOnProcessor(
                    PaletteGestureScaler(w, h, cx, cy, scaleFactor)
                )
                true
            }
            else -> false
        }
        return scaled
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean = true
    override fun onScaleEnd(detector: ScaleGestureDetector?) {}
}
