/*
 * Carries one float that invoke applies via setSkinLightingLevel on the processor passed in.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class SkinLightingAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.setSkinLightingLevel(value)
    }
}
