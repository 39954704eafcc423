/*
 * Holds a pair of nullable float arrays. Equality and hashing for this data class look at the
 * arrays' element values, so two instances with the same elements compare equal and hash alike.
 */
package com.talvetra.doki.filter.warp

import java.util.Arrays

/**
 * 人脸点位变化
 * srcPoints:人脸关键点
 * dstPoint:目标变化点位
 */
data class WarpPoint(var srcPoints: FloatArray? = null, var dstPoint: FloatArray? = null) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WarpPoint

        if (!Arrays.equals(srcPoints, other.srcPoints)) return false
        if (!Arrays.equals(dstPoint, other.dstPoint)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array contributes 0. This matches Arrays.equals, which treats two nulls as equal.
        var result = srcPoints?.let { Arrays.hashCode(it) } ?: 0
        result = 31 * result + (dstPoint?.let { Arrays.hashCode(it) } ?: 0)
        return result
    }
}
