/*
 * Puts the image processor into grid mode: it clears the photo frame, fusion images and fusion
 * template, then shows or opens the grid. It applies the owner's contrast flag and refreshes
 * rendering only if the owner requests it.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class JigsawModeSizeUpdate(val owner: JigsawModeUpdate, val size: Int) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        // 1 photo frame
        process.setPhotoFrame(null, false, 0, 0)
        process.setPhotoMatrixInFrame(owner.view.photoFrameMatrix, owner.view.photoRotation, false)
        // 2 foreground and background
        process.setFusionImage(null, null, 0, 0)
        process.setFusionContrastParams(owner.view.fusionMatrix, owner.view.contrastMatrix, false)
        // 3 template name
        process.changeFusionTemplate(null)
        // 4 grid: show the existing one, or open a new one
        val handler = owner.view.gridTemplateHandler
        // An existing handler is reused and made visible, so size only matters when no grid has
        // been opened yet. A new handler is stored on the view, where the other mode updates later
        // hide it.
        if (handler != null) {
            handler.setGridVisibility(true, true)
        } else {
            owner.view.gridTemplateHandler = process.openGridTemplate(size, size)
        }
        // 5 contrast
        process.contrastEnable(owner.contrastEnable, false)
        if (owner.reqRender) {
            process.refreshRender()
        }
    }
}
