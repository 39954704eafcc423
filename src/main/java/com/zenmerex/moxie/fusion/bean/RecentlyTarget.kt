/*
 * Pairs a clip target with a mutable last-modified time. Equality and hashCode depend only on the
 * target, so the same target with different times counts as one entry.
 */
package com.zenmerex.moxie.fusion.bean

/**
 * 换妆最近的素材
 */
data class RecentlyTarget(
    val target: ClipTarget,
    var lastModifiedTime: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecentlyTarget

        if (target != other.target) return false
        return true
    }

    override fun hashCode(): Int {
        return target.hashCode()
    }
}
