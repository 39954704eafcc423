/*
 * Bit flags selecting which filters DokiFilter builds. ALL is 63, the six flags 1 through 32 OR-ed
 * together.
 */
package com.talvetra.doki.manager

class DokiOptions {
    companion object {
        const val NIL = 0X000
        const val MAKE_UP = 1 shl 0
        const val FACE_WARP = 1 shl 1
        const val SKIN_SMOOTH = 1 shl 2
        const val SKIN_WHITENING = 1 shl 3
        const val IMAGE_ADJUST = 1 shl 4
        const val BACKGROUND_BLUR = 1 shl 5
        const val ALL = 63
    }
}
