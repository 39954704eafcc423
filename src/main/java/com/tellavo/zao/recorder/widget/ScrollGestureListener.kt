/*
 * Turns scroll and single-tap gestures on the render view into processor updates chosen by its
 * edit mode. Scroll distances are normalized by the image container's size, then either posted to
 * a matrix held by the view and pushed to the processor, or passed straight to a processor
 * translate call. A confirmed tap in grid mode selects a grid cell.
 */
package com.tellavo.zao.recorder.widget

import android.view.GestureDetector
import android.view.MotionEvent

import com.tellavo.framework.view.RoundRatioLayout
import com.tellavo.zao.recorder.R

import kotlin.math.floor
import kotlin.math.max

class ScrollGestureListener(private val renderView: ImageRenderView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val viewW = renderView.findViewById<RoundRatioLayout>(R.id.glImageViewContainer)!!.width.toFloat()
        val viewH = renderView.findViewById<RoundRatioLayout>(R.id.glImageViewContainer)!!.height.toFloat()
        // Distances become fractions of the container, e.g. a 50 px scroll across a 500 px wide
        // container gives dx = 0.1.
        val dx = distanceX / viewW
        val dy = distanceY / viewH
        return when (renderView.editMode) {
            // photo frame
            3 -> {
                // Scroll distances are previous minus current position, so they are negated to
                // follow the finger, and doubled before posting to the matrix.
                renderView.photoFrameMatrix.postTranslate(-dx * 2, -dy * 2)
                renderView.updateProcess { p ->
                    p.setPhotoMatrixInFrame(
                        renderView.photoFrameMatrix,
                        renderView.photoRotation,
                        true
                    )
                }
                true
            }
            // contrast: left half moves the source, right half the target
            4 -> {
                if (e1 == null) {
                    return false
                }
                // floor(width / x) splits the view at its midpoint: with width 1000, x = 300 gives
                // 2 - 3 clamped to 0 (source) and x = 700 gives 2 - 1 = 1 (target).
                val hIndex = max(
                    0,
                    2 - floor(renderView.width.toDouble() / e1.x).toInt()
                )
                renderView.updateProcess { p ->
                    if (hIndex <= 0) {
                        p.translateContrastSrc(
                            dx,
                            dy
                        )
                    } else {
                        p.translateContrastTgt(
                            dx,
                            dy
                        )
                    }
                }
                true
            }
            // grid template
            1 -> {
                renderView.updateProcess { p ->
                    p.translateGridTemplate(dx, dy)
                }
                true
            }
            // fusion
            2 -> {
                // Moves only when the touch listener picked a template on the down event.
                renderView.activeFusionTemplateMatrix ?: return false
                renderView.activeFusionTemplateMatrix!!.postTranslate(-dx * 2, -dy * 2)
                // Both matrices are pushed since either one may be the one just moved.
                renderView.updateProcess { p ->
                    p.setFusionContrastParams(
                        renderView.fusionMatrix,
                        renderView.contrastMatrix,
                        true
                    )
                }
                true
            }
            else -> false
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        e ?: return false
        if (renderView.editMode == 1) {
            // The same midpoint split on both axes yields a cell index from 0 to 3, row-major: in
            // a 1000 by 1000 view a tap at (700, 800) gives 1 * 2 + 1 = 3.
            val row = max(
                0,
                2 - floor(renderView.height.toDouble() / e.y).toInt()
            ) * 2 + max(
                0,
                2 - floor(renderView.width.toDouble() / e.x).toInt()
            )
            // While templateBlock is set the tap is still consumed but selects nothing.
            if (!renderView.templateBlock.get()) {
                renderView.gridTemplateHandler!!.selectGrid(
                    row,
                    renderView
                )
            }
            return true
        }
        return false
    }
}
