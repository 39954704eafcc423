/*
 * Defers a highlight value: the float is kept until invoke passes it to updateHighlight.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class HighlightAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.updateHighlight(value)
    }
}
