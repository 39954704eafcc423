/*
 * Holds a 3x3 float matrix for 2D affine transforms in a nine-entry array, where entries 6 and 7
 * carry the translation that mapPoint adds to a point. Setters write chosen entries in place,
 * while invert, transpose and multiply return new matrices and leave the receiver as it was. getAt
 * and setAt index entry row * 3 + col, and multiply is built on them. equals and hashCode both go
 * by exact array content.
 */
package app.geometry

import app.util.CommonUtils
import kotlin.math.abs

class Matrix3 {
    var values: FloatArray = FloatArray(9)

    constructor() {
        setIdentity()
    }

    /**
     * With copy false the matrix keeps the caller's array itself, so later writes through either
     * side show in both and a longer array stays whole; with copy true only the first nine entries
     * are taken.
     */
    constructor(sourceArray: FloatArray, copy: Boolean) {
        require(sourceArray.size >= 9)
        if (copy) {
            values = FloatArray(9)
            sourceArray.copyInto(values, 0, 0, values.size)
        } else {
            values = sourceArray
        }
    }

    fun setValues(sourceArray: FloatArray, copy: Boolean) {
        require(sourceArray.size >= 9)
        if (copy) {
            values = FloatArray(9)
            sourceArray.copyInto(values, 0, 0, values.size)
        } else {
            values = sourceArray
        }
    }

    /**
     * Returns null when the determinant is within 1e-6 of zero; the bound is absolute, so
     * setScale(0.0005f, 0.0005f) gives det 2.5e-7 and no inverse. Scale 2 and 4 gives det 8 and
     * diagonal 0.5, 0.25, 1.
     */
    fun invert(): Matrix3? {
        // inv(A) = 1 / det(A) * adj(A)
        val it = FloatArray(9) { 0f }
        val m = values
        it[0] = m[4] * m[8] - m[5] * m[7]
        it[1] = -(m[1] * m[8] - m[2] * m[7])
        it[2] = m[1] * m[5] - m[2] * m[4]
        it[3] = -(m[3] * m[8] - m[5] * m[6])
        it[4] = m[0] * m[8] - m[2] * m[6]
        it[5] = -(m[0] * m[5] - m[2] * m[3])
        it[6] = m[3] * m[7] - m[4] * m[6]
        it[7] = -(m[0] * m[7] - m[1] * m[6])
        it[8] = m[0] * m[4] - m[1] * m[3]

        val det = m[0] * it[0] + m[3] * it[1] + m[6] * it[2]
        if (abs(det) < 1e-6) {
            return null
        }
        val invDet = 1f / det
        it.forEachIndexed { i, value ->
            it[i] = value * invDet
        }
        return Matrix3(it, false)
    }

    fun transpose(): Matrix3 {
        val it = FloatArray(9) { 0f }
        var i = 0
        do {
            var j = 0
            do {
                it[i * 3 + j] = values[j * 3 + i]
            } while (++j <= 2)
        } while (++i <= 2)
        return Matrix3(it, false)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Matrix3) return false
        return values.contentEquals(other.values)
    }

    override fun hashCode(): Int {
        return values.contentHashCode()
    }

    override fun toString() = CommonUtils.newBuilderString("\n|")
            .append(values[0])
            .append(", ")
            .append(values[3])
            .append(", ")
            .append(values[6])
            .append("|\n|")
            .append(values[1])
            .append(", ")
            .append(values[4])
            .append(", ")
            .append(values[7])
            .append("|\n|")
            .append(values[2])
            .append(", ")
            .append(values[5])
            .append(", ")
            .append(values[8])
            .append("|\n")
            .toString()

    fun setIdentity() {
        values[0] = 1f
        values[1] = 0f
        values[2] = 0f

        values[3] = 0f
        values[4] = 1f
        values[5] = 0f

        values[6] = 0f
        values[7] = 0f
        values[8] = 1f
    }

    /**
     * Writes only entries 0 and 4, so any translation or other entries already set remain.
     */
    fun setScale(sx: Float, sy: Float) {
        values[0] = sx
        values[4] = sy
    }

    fun setTranslate(tx: Float, ty: Float) {
        values[6] = tx
        values[7] = ty
    }

    /**
     * Scales about the pivot (px, py): with sx 2 and px 10 the x translation is 10 - 20 = -10, so
     * x 10 maps to 2 * 10 - 10 = 10.
     */
    fun setScaleTranslate(
        sx: Float,
        sy: Float,
        px: Float,
        py: Float
    ) {
        values[0] = sx
        values[4] = sy
        values[6] = px - sx * px
        values[7] = py - sy * py
    }

    fun getAt(row: Int, col: Int) = values[row * 3 + col]
    fun setAt(row: Int, col: Int, value: Float) {
        values[row * 3 + col] = value
    }

    /**
     * Result entry (i, c) sums this(j, c) * rhs(i, j), so rhs applies first: this translating by
     * (5, 0) times rhs scaling by 2 gives entry 6 = 5 and entry 0 = 2, mapping (1, 0) to (7, 0).
     */
    fun multiply(rhs: Matrix3): Matrix3 {
        val it = Matrix3()
        var i = 0
        do {
            var v0 = 0f
            var v1 = 0f
            var v2 = 0f

            var j = 0
            do {
                val vrh = rhs.getAt(i, j)
                v0 += getAt(j, 0) * vrh
                v1 += getAt(j, 1) * vrh
                v2 += getAt(j, 2) * vrh
            } while (++j <= 2)

            it.setAt(i, 0, v0)
            it.setAt(i, 1, v1)
            it.setAt(i, 2, v2)
        } while (++i <= 2)
        return it
    }

    /**
     * Treats the point as (x, y, 1) and reads neither entry 2, 5 nor 8, so no perspective divide
     * happens.
     */
    fun mapPoint(vec2: Vector2): Vector2 {
        return Vector2(
            x = (values[0] * vec2.x) + (values[3] * vec2.y) + (values[6] * 1f),
            y = (values[1] * vec2.x) + (values[4] * vec2.y) + (values[7] * 1f)
        )
    }
}
