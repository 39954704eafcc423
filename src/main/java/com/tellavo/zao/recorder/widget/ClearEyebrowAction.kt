/*
 * Stateless singleton that calls clearEyebrow on whatever processor it is invoked with.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

object ClearEyebrowAction : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.clearEyebrow()
    }
}
