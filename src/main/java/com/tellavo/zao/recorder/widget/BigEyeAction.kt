/*
 * Holds one float and passes it to updateBigEye on whatever processor it receives.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class BigEyeAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.updateBigEye(value)
    }
}
