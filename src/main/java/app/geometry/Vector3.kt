package app.geometry

import app.util.CommonUtils
import kotlin.math.abs

class Vector3(
    var x: Float,
    var y: Float,
    var z: Float
) {
    constructor() : this(0f, 0f, 0f)

    /**
     * Each component must differ by less than 1e-6 in absolute terms. Because the threshold is
     * absolute, it is relatively looser for small coordinates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Vector3) return false
        return abs(x - other.x) < 1e-6
                && abs(y - other.y) < 1e-6
                && abs(z - other.z) < 1e-6
    }

    /**
     * Returns a constant, since vectors that are equal within the tolerance may have different
     * exact component values, and equal objects must share a hash code.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun toString() = CommonUtils.newBuilderChar('|')
            .append(x)
            .append(", ")
            .append(y)
            .append(", ")
            .append(z)
            .append('|')
            .toString()
}
