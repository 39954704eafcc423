/*
 * Captures a float and passes it unchanged to updateSpotRemove whenever the action runs.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class SpotRemoveAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.updateSpotRemove(value)
    }
}
