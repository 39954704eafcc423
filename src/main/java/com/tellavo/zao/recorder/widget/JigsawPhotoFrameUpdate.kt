/*
 * Puts the image processor into photo-frame mode: it clears the fusion images, hides the grid,
 * selects the photo frame template, and sets the foreground as a frame sized to the GL container.
 * The frame follows the template's centre-crop flag.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import com.mm.mediasdk.IImageProcess
import kotlin.jvm.internal.Ref

class JigsawPhotoFrameUpdate(val fg: Bitmap?, val owner: JigsawModeUpdate, val containerW: Ref.FloatRef, val containerH: Ref.FloatRef) :
    Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        // 0 foreground and background
        process.setFusionImage(null, null, 0, 0)
        process.setFusionContrastParams(owner.view.fusionMatrix, owner.view.contrastMatrix, false)
        // 0 grid
        owner.view.gridTemplateHandler?.setGridVisibility(false, false)
        // 1 photo frame
        val containerSize =
            owner.view.calculateGLContainerSize(containerW.element, containerH.element, false)
        process.changeFusionTemplate("photo frame")
        process.setPhotoFrame(
            fg,
            owner.template!!.centerCrop,
            containerSize[0], containerSize[1]
        )
        process.contrastEnable(owner.contrastEnable, false)
        if (owner.reqRender) {
            process.refreshRender()
        }
    }
}
