/*
 * Groups the source and result bitmaps with their masks, plus optional tail video and watermark
 * items.
 */
package anim.action.make

import android.graphics.Bitmap
import app.photo.transition.AnimItem

data class EffectMakeParams(
    val origin: Bitmap,
    val result: Bitmap,
    val originMask: Bitmap,
    val resultMask: Bitmap,
    val tailVideo: AnimItem?,
    val watermark: AnimItem?
)
