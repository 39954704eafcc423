/*
 * Holds the liquefaction brush radius, 100 by default; two instances are equal exactly when their
 * radii are equal.
 */
package com.tellavo.zao.recorder.model

data class LiquefactionParam(
        /**
         * 液化笔刷大小
         */
        var radius: Float = 100F
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LiquefactionParam
        return radius == other.radius
    }

    override fun hashCode(): Int {
        return radius.hashCode()
    }
}
