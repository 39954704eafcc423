/*
 * Sets the image processor's filter intensity to the stored value when invoked.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class FilterIntensityAction(val filterIntensity: Float) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.setFilterIntensity(filterIntensity)
    }
}
