/*
 * Puts the image processor into contrast mode: it hides the grid, clears the photo frame and
 * fusion images, and clears the fusion template name. It then installs the contrast bitmap and
 * turns contrast on or off.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import com.mm.mediasdk.IImageProcess
import kotlin.jvm.internal.Ref

class JigsawModeContrastUpdate(
    val owner: JigsawModeUpdate, val bitmap: Bitmap,
    val contrastMode: Ref.BooleanRef
) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        // 0 grid
        owner.view.gridTemplateHandler?.setGridVisibility(false, false)
        // 1 photo frame
        process.setPhotoFrame(null, false, 0, 0)
        process.setPhotoMatrixInFrame(owner.view.photoFrameMatrix, owner.view.photoRotation, false)
        // 2 foreground and background
        process.setFusionImage(null, null, 0, 0)
        process.setFusionContrastParams(owner.view.fusionMatrix, owner.view.contrastMatrix, false)
        // 3 template name
        process.changeFusionTemplate(null)
        // 4 contrast bitmap and enable
        process.setContrastBitmap(bitmap)
        // Unlike the other mode updates, this flag comes from the shared boolean ref, not the
        // owner's contrastEnable, and is read when this runs.
        process.contrastEnable(contrastMode.element, false)
        if (owner.reqRender) {
            process.refreshRender()
        }
    }
}
