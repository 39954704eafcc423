/*
 * Puts the image processor into fusion mode: it hides any grid, clears the photo frame, selects
 * the fusion template, and passes the background and foreground bitmaps sized to the GL container.
 * It then applies the owner's contrast flag.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import com.mm.mediasdk.IImageProcess
import kotlin.jvm.internal.Ref

class JigsawFusionUpdate(
    val bg: Bitmap?,
    val owner: JigsawModeUpdate,
    val containerW: Ref.FloatRef,
    val containerH: Ref.FloatRef,
    val fgBitmap: Bitmap?
) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        // 0 grid
        owner.view.gridTemplateHandler?.setGridVisibility(false, false)
        // 1 photo frame
        process.setPhotoFrame(null, false, 0, 0)
        process.setPhotoMatrixInFrame(owner.view.photoFrameMatrix, owner.view.photoRotation, false)

        process.changeFusionTemplate("fusion contrast")
        // 2 foreground and background
        val containerSize =
            owner.view.calculateGLContainerSize(containerW.element, containerH.element, false)
        process.setFusionImage(bg, fgBitmap, containerSize[0], containerSize[1])
        process.showFusionTemplateCrown(false)
        process.contrastEnable(owner.contrastEnable, false)
        if (owner.reqRender) {
            process.refreshRender()
        }
    }
}
