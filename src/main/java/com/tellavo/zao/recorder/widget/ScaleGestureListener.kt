/*
 * Turns pinch gestures into zoom calls on the image processor, with the call chosen by the view's
 * edit mode. Each branch converts the focus point into coordinates relative to a grid cell, a
 * comparison half or the whole container. The result reports whether the step was consumed.
 */
package com.tellavo.zao.recorder.widget

import android.view.ScaleGestureDetector

import com.tellavo.framework.view.RoundRatioLayout
import com.tellavo.zao.recorder.R

import kotlin.math.max

class ScaleGestureListener(val view: ImageRenderView) : ScaleGestureDetector.OnScaleGestureListener {

    /**
     * 对编辑视窗进行缩放
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val layoutWidth = view.findViewById<RoundRatioLayout>(R.id.glImageViewContainer).width
        val layoutHeight = view.findViewById<RoundRatioLayout>(R.id.glImageViewContainer).height
        val mPosX: Float = detector.getFocusX()
        val mPosY: Float = detector.getFocusY()
        val mScaleFactor: Float = detector.getScaleFactor()

        var touched = false
        when (view.editMode) {
            1 -> {    //多宫格编辑模式下
                // Focus in the left half gives width/x of at least 2, so index 0, and the right
                // half gives 1; e.g. width 1000 and x 700 give floor(1.43)=1, so index 1.
                val preRow: Int = max(0, 2 - kotlin.math.floor(view.width.toDouble() / mPosX).toInt())
                val preColumn: Int = max(0, 2 - kotlin.math.floor(view.height.toDouble() / mPosY).toInt())
                val wSegement = layoutWidth / 2f
                val hSegement = layoutHeight / 2f
                val offsetX = preRow * wSegement
                val offsetY = preColumn * hSegement
                val newX = mPosX - offsetX
                val newY = mPosY - offsetY
                // E.g. container width 800 gives segment 400 and offset 400, so x 700 gives a
                // ratio of 0.75 inside the cell.
                val xRatio = newX / wSegement
                val yRatio = newY / hSegement
                view.updateProcess { it.scaleGridTemplate(mScaleFactor, xRatio, yRatio) }
                touched = true
            }
            4 -> { //拉踩
                // Fixed on the first step of a gesture, so drifting across the middle keeps
                // zooming the same image.
                if (view.activedContrastScaleIndex < 0) {
                    view.activedContrastScaleIndex = max(0, 2 - kotlin.math.floor(view.width.toDouble() / mPosX).toInt())
                }
                val mWidth = layoutWidth / 2f
                // The comparison splits only horizontally, so each half spans the full height.
                val mHeight = layoutHeight / 1f
                val xRatio = (mPosX - mWidth * view.activedContrastScaleIndex) / mWidth

                val yRatio = mPosY / mHeight
                view.updateProcess {
                    if (view.activedContrastScaleIndex == 0) {
                        /// 原始图
                        it.scaleContrastSrc(mScaleFactor, xRatio, yRatio)
                    } else {
                        // M图
                        it.scaleContrastTgt(mScaleFactor, xRatio, yRatio)
                    }
                }
                touched = true
            }
            3 -> {
                // Pivot is mapped to a -1..1 range with y flipped; e.g. focus at the container's
                // top centre becomes (0, 1).
                view.photoFrameMatrix.postScale(mScaleFactor, mScaleFactor, mPosX / layoutWidth * 2 - 1, (1 - mPosY / layoutHeight) * 2 - 1)
                view.updateProcess {
                    it.setPhotoMatrixInFrame(view.photoFrameMatrix, view.photoRotation, true)
                }
                touched = true
            }
            2 -> {
                if (view.activeFusionTemplateMatrix == null) {
                    return false
                }
                // Unlike mode 3, the pivot here stays in 0..1 container fractions.
                view.activeFusionTemplateMatrix!!.postScale(mScaleFactor, mScaleFactor, mPosX / layoutWidth, mPosY / layoutHeight)
                view.updateProcess {
                    it.setFusionContrastParams(view.fusionMatrix, view.contrastMatrix, true)
                }
                touched = true
            }
        }
        // False for any other mode, so the detector keeps accumulating the scale factor.
        return touched
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Cleared so each new gesture picks its comparison half afresh.
        view.activedContrastScaleIndex = -1
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

}
