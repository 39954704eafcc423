/*
 * Applies the stored shadow amount to the image processor when invoked.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class ShadowAction(val value: Float) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.updateShadow(value)
    }
}
