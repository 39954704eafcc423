package app.geometry

import app.util.CommonUtils
import kotlin.math.abs

class Vector2(
    var x: Float,
    var y: Float
) {
    constructor() : this(0f, 0f)

    /**
     * Components are compared with an absolute tolerance of 1e-6, so values differing by less than
     * that count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Vector2) return false
        return abs(x - other.x) < 1e-6 && abs(y - other.y) < 1e-6
    }

    /**
     * Returns a constant, since equality within a tolerance allows no finer hash that stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun toString() = CommonUtils.newBuilderChar('|')
            .append(x)
            .append(", ")
            .append(y)
            .append('|')
            .toString()
}
