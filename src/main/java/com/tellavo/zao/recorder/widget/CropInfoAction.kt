/*
 * Bundles crop parameters so they can be applied to a processor later in a single setCropInfo
 * call.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Rect
import com.mm.mediasdk.IImageProcess

class CropInfoAction(
        private val originRect: Rect?,
        private val cropPoints: FloatArray?,
        private val rotation: Int,
        private val size: IntArray
) : Function1<IImageProcess, Unit> {

    override fun invoke(process: IImageProcess) {
        // Only the first two entries of size are passed, as separate ints; a shorter array throws
        // here.
        process.setCropInfo(originRect, cropPoints, rotation, size[0], size[1])
    }
}
