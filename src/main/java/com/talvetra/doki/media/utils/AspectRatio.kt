/*
 * Holds a width:height pair made only through of, and gives it as a float or as x:y text.
 */
package com.talvetra.doki.media.utils

/**
 * A width:height ratio such as 16:9.
 */
class AspectRatio private constructor(val x: Int, val y: Int) {

    /**
     * x / y, e.g. 16:9 gives about 1.78.
     */
    fun toFloat(): Float = x.toFloat() / y

    override fun toString(): String = "$x:$y"

    companion object {
        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio = AspectRatio(x, y)
    }
}
