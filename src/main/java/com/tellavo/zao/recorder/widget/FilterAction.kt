/*
 * Switches the image processor to the stored filter index, passing fixed false and 0f arguments.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class FilterAction(val value: Int) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.changeToFilter(value, false, 0f)
    }
}
