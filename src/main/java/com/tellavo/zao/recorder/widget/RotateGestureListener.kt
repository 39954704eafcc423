/*
 * Adds each rotation change reported by the detector to the view's running photo rotation, then
 * pushes the photo frame matrix and new angle to the processor; a null detector leaves the event
 * unconsumed.
 */
package com.tellavo.zao.recorder.widget

import com.tellavo.framework.view.RotationGestureDetector

class RotateGestureListener(private val renderView: ImageRenderView) :
    RotationGestureDetector.SimpleOnRotateGestureListener() {

    override fun onRotate(detector: RotationGestureDetector?): Boolean {
        detector ?: return false
        renderView.photoRotation += detector.rotationChanged
        renderView.updateProcess { p ->
            p.setPhotoMatrixInFrame(renderView.photoFrameMatrix, renderView.photoRotation, true)
        }
        return true
    }
}
