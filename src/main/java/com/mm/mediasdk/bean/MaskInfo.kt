/*
 * Pairs an optional mask bitmap with a body bounding rectangle.
 */
package com.mm.mediasdk.bean

import android.graphics.Bitmap
import android.graphics.RectF

data class MaskInfo(val maskBitmap: Bitmap?, val bodyRect: RectF)
