/*
 * Defines the events the render view reports to its host, such as texture readiness, face long
 * presses, grid picks, liquefaction previews, sticker clicks and removals, and loading state. It
 * also supplies the watermark bitmap.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap

import com.talvetra.camerax.media.filter.template.GridInfo
import com.mm.mediasdk.bean.LiquefactionData

interface OperationCallback {
    fun onLiquefactionPreviewEnable(enable: Boolean)
    fun onLiquefactionPreview(preview: Bitmap)
    fun onGridSelected(gridInfo: GridInfo)
    fun onTextureViewReady()
    fun getWatermarkBitmap(): Bitmap
    fun onFacePressed(faceIndex: Int)
    fun onLiquefactionStep(data: LiquefactionData)
    fun onStickerClicked(
        text: String,
        index: Int,
        clickedView: StickerView,
        params: StickerTextParams?
    )

    fun onRemoveSticker(sticker: StickerView)
    fun blockLoading(show: Boolean)
}
