/*
 * Applies the stored blur mode string to whatever image processor it is invoked with.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class BlurModeAction(val value: String) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.setBlurMode(value)
    }

}
