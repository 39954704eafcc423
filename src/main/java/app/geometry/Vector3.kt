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
     * Combines the exact component hashes with the usual 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + z.hashCode()
        return result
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
