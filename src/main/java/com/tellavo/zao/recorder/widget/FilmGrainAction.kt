/*
 * Stores one float and applies it through updateFilmGrainLevel on each processor it is invoked
 * with.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class FilmGrainAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.updateFilmGrainLevel(value)
    }
}
