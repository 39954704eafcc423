/*
 * Applies the stored background blur amount to whatever image processor it is invoked with.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class BackgroundBlurAction(val value: Float) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.updateBackgroundBlur(value)
    }

}
