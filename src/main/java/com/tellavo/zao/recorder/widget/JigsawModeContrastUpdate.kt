package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import com.mm.mediasdk.IImageProcess
import kotlin.jvm.internal.Ref

/**
 * Switches to contrast mode with the given bitmap; the grid is hidden and frame and fusion state
 * cleared first.
 */
class JigsawModeContrastUpdate(
    val owner: JigsawModeUpdate, val bitmap: Bitmap,
    val contrastMode: Ref.BooleanRef
) : Function1<IImageProcess, Unit> {
    override fun invoke(p1: IImageProcess) {
        // 0 grid
        owner.view.gridTemplateHandler?.setGridVisibility(false, false)
        // 1 photo frame
        p1.setPhotoFrame(null, false, 0, 0)
        p1.setPhotoMatrixInFrame(owner.view.photoFrameMatrix, owner.view.photoRotation, false)
        // 2 foreground and background
        p1.setFusionImage(null, null, 0, 0)
        p1.setFusionContrastParams(owner.view.fusionMatrix, owner.view.contrastMatrix, false)
        // 3 template name
        p1.changeFusionTemplate(null)
        // 4 contrast bitmap and enable
        p1.setContrastBitmap(bitmap)
        // The flag is read when invoked, not when built, so later changes to the shared ref take
        // effect.
        p1.contrastEnable(contrastMode.element, false)
        if (owner.reqRender) {
            p1.refreshRender()
        }
    }
}
