/*
 * Routes raw touches on an image render view to gesture detectors according to the view's edit
 * mode, and handles liquefaction itself. Every down event first records its position in the view,
 * which later steps use as a hit-test point or stroke start. Fusion mode uses that point to pick
 * which matrix the scroll listener will move. Liquefaction mode drives the processor's preview and
 * reports strokes through the view's operation callback.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.tellavo.framework.view.RotationGestureDetector
import com.tellavo.framework.view.RoundRatioLayout
import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.model.LiquefactionParam
import com.growingio.android.sdk.autoburry.VdsAgent
import com.mm.mediasdk.bean.LiquefactionData

/**
 * Keeps no state of its own; everything it records goes into the render view.
 */
class GestureTouchListener(
    private val renderView: ImageRenderView,
    private val gestureDetectorCompat: GestureDetectorCompat,
    private val scaleDetectorCompat: ScaleGestureDetector,
    private val rotateDetector: RotationGestureDetector
) : View.OnTouchListener {

    /**
     * Returns true to consume the event in every handled mode; an unknown edit mode, or a fusion
     * down event that hits no template, returns false.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Recorded before the mode switch so every mode sees a fresh down point; fusion
                // hit-testing and liquefaction strokes both start from it.
                renderView.downPoint = PointF(event.x, event.y)
            }
        }
        return when (renderView.editMode) {
            // grid template
            1 -> {
                gestureDetectorCompat.onTouchEvent(event)
                scaleDetectorCompat.onTouchEvent(event)
                true
            }
            // fusion
            2 -> {
                // Only a down event chooses the active matrix; later events of the same gesture
                // keep whatever was picked here.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    renderView.activeFusionTemplateMatrix = null
                    val processor = renderView.processor
                    if (processor != null) {
                        // Template rectangles are computed for the container's current size and
                        // reversed so that the first one pairs with contrastMatrix and the second
                        // with fusionMatrix.
                        val templateRect = processor.getTemplateRect(
                            renderView.findViewById<RoundRatioLayout>(R.id.glImageViewContainer)!!.width.toFloat(),
                            renderView.findViewById<RoundRatioLayout>(R.id.glImageViewContainer)!!.height.toFloat()
                        ).reversed()
                        val matrices = mutableListOf(renderView.contrastMatrix, renderView.fusionMatrix)
                        // The first rectangle containing the down point wins, so where both
                        // contain it, contrastMatrix is chosen.
                        for (index in templateRect.indices) {
                            if (templateRect[index]!!.contains(
                                    renderView.downPoint!!.x,
                                    renderView.downPoint!!.y
                                )
                            ) {
                                renderView.activeFusionTemplateMatrix = matrices[index]
                                break
                            }
                        }
                    }
                    // With no processor or no hit, the down event is left unconsumed and the
                    // detectors below never see it.
                    if (renderView.activeFusionTemplateMatrix == null) {
                        return false
                    }
                }
                // Gesture end hides the fusion layer and clears the selection, so the next gesture
                // must hit-test again; the end event is still fed to the detectors below.
                if (event.actionMasked == MotionEvent.ACTION_UP ||
                    event.actionMasked == MotionEvent.ACTION_CANCEL
                ) {
                    renderView.findViewById<FusionLayer>(R.id.fusionLayer)?.let {
                        it.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(it, View.GONE)
                    }
                    renderView.activeFusionTemplateMatrix = null
                }
                gestureDetectorCompat.onTouchEvent(event)
                scaleDetectorCompat.onTouchEvent(event)
                rotateDetector.onTouchEvent(event)
                true
            }
            // photo frame
            3 -> {
                // On a pointer-up the lifting pointer is still counted, so two fingers with one
                // lifting gives 2 - 1 = 1; for other actions exactly one pointer must be down.
                val isUp = when (event.actionMasked) {
                    MotionEvent.ACTION_POINTER_UP -> {
                        event.pointerCount - 1 == 1
                    }
                    else -> event.pointerCount == 1
                }
                // Only single-finger events reach the scroll detector, so panning pauses while
                // scale and rotate, which receive every event, handle two fingers.
                if (isUp) {
                    gestureDetectorCompat.onTouchEvent(event)
                }
                scaleDetectorCompat.onTouchEvent(event)
                rotateDetector.onTouchEvent(event)
                true
            }
            // contrast
            4 -> {
                gestureDetectorCompat.onTouchEvent(event)
                scaleDetectorCompat.onTouchEvent(event)
                true
            }
            // liquefaction
            5 -> {
                val data = renderView.processData
                // Without a stored parameter the brush radius falls back to 100.
                val liquefactionParam = data?.liquefactionParam?.value ?: LiquefactionParam(100f)
                val radius = liquefactionParam.radius
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        renderView.liquefactionDownPoint = PointF(event.x, event.y)
                        // A zero or negative radius skips the preview at touch-down, but move and
                        // up events below still send data with that radius.
                        if (radius > 0) {
                            renderView.operationCallback?.onLiquefactionPreviewEnable(true)
                            renderView.updateProcess { p ->
                                p.setLiquefactionPreviewEnable(true)
                            }
                        }
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {// End
                        val processor = renderView.processor
                        // The stroke starts from the down point recorded at the top of onTouch,
                        // which holds the same coordinates as liquefactionDownPoint after a down
                        // event.
                        val downPoint = renderView.downPoint
                        if (processor != null && downPoint != null) {
                            // The final flag true marks the finished stroke handed to the callback
                            // as a step; move events build the same data with false.
                            val liquefactionData = LiquefactionData(
                                processor.cropMatrix,
                                downPoint.x,
                                downPoint.y,
                                event.x,
                                event.y,
                                radius,
                                0.05f,
                                true
                            )
                            // The pointer overlay and preview are switched off on the processor
                            // before the callback is told of the step.
                            renderView.updateProcess { p ->
                                p.hideLiquefactionPointer()
                                p.setLiquefactionPreviewEnable(false)
                            }
                            renderView.operationCallback?.let {
                                it.onLiquefactionStep(liquefactionData)
                                it.onLiquefactionPreviewEnable(false)
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {// Intermediate
                        val processor = renderView.processor
                        val downPoint = renderView.downPoint
                        if (processor != null && downPoint != null) {
                            // Each move rebuilds data from the original down point to the current
                            // finger position, so the preview shows the whole stroke rather than
                            // an increment.
                            val liquefactionData = LiquefactionData(
                                processor.cropMatrix,
                                downPoint.x,
                                downPoint.y,
                                event.x,
                                event.y,
                                radius,
                                0.05f,
                                false
                            )
                            renderView.updateProcess { p ->
                                p.setLiquefactionData(liquefactionData)
                                // The processor also draws the pointer between the same two points
                                // with the current radius.
                                p.showLiquefactionPointer(downPoint.x, downPoint.y, event.x, event.y, radius, -1)
                            }
                        }
                    }
                }
                true
            }
            else -> false
        }
    }
}
