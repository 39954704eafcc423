/*
 * Holds a 4x4 float matrix in a sixteen-entry array where entries 12, 13 and 14 are the
 * translation that transform adds, the same layout Matrix3 uses with 6 and 7. Matrix3 values are
 * widened into it by the constructors and narrowed back by toMatrix3, carrying the 2D linear part
 * and x/y translation while z passes through as identity. setIdentity and setOrtho write in place;
 * invert, multiply and toMatrix3 return new objects. setOrtho writes only six entries, so the rest
 * come from whatever was set before it.
 */
package app.geometry

import app.util.CommonUtils
import kotlin.math.abs

class Matrix4 {
    var values: FloatArray = FloatArray(16)

    constructor() {
        setIdentity()
    }

    /**
     * Runs without setIdentity, so every entry not written stays at the array's initial zero;
     * source entries 2, 5 and 8 are not read. A Matrix3 translating by (3, 4) gives entries 12 = 3
     * and 13 = 4, with entry 10 = 1 passing z through.
     */
    constructor(sourceMat3: Matrix3) {
        values[0] = sourceMat3.values[0]
        values[1] = sourceMat3.values[1]

        values[4] = sourceMat3.values[3]
        values[5] = sourceMat3.values[4]

        values[12] = sourceMat3.values[6]
        values[13] = sourceMat3.values[7]

        values[10] = 1f
        values[15] = 1f
    }

    /**
     * A nine-entry array is always copied into the same widened layout as the Matrix3 constructor,
     * so copy has no effect there; a sixteen-entry array is copied or shared. Any other size fails
     * the require.
     */
    constructor(sourceArray: FloatArray, copy: Boolean) {
        require(sourceArray.size == 9 || sourceArray.size == 16)
        if (sourceArray.size == 9) {
            values[0] = sourceArray[0]
            values[1] = sourceArray[1]

            values[4] = sourceArray[3]
            values[5] = sourceArray[4]

            values[12] = sourceArray[6]
            values[13] = sourceArray[7]

            values[10] = 1f
            values[15] = 1f
        } else {
            if (copy) {
                values = sourceArray.copyInto(FloatArray(16))
            } else {
                values = sourceArray
            }
        }
    }

    /**
     * Builds sixteen cofactors from shared 2x2 products, expands the determinant along entries 0,
     * 4, 8 and 12, and scales every cofactor by its reciprocal; null below the same absolute 1e-6
     * bound as Matrix3. For diag(2, 2, 2, 1), p0 = 2, c0 = p0 * m[5] = 4 with all other terms
     * zero, det = 2 * 4 = 8 and it[0] = 0.5.
     */
    fun invert(): Matrix4? {
        val m = values
        // 2x2 products of the lower rows
        val p0 = m[10] * m[15]
        val p1 = m[14] * m[11]
        val p2 = m[6] * m[15]
        val p3 = m[14] * m[7]
        val p4 = m[6] * m[11]
        val p5 = m[10] * m[7]
        val p6 = m[2] * m[15]
        val p7 = m[14] * m[3]
        val p8 = m[2] * m[11]
        val p9 = m[10] * m[3]
        val p10 = m[2] * m[7]
        val p11 = m[6] * m[3]

        // Each of c0 to c7 pairs p products, taken from entries whose index mod 4 is 2 or 3, with
        // single entries whose index mod 4 is 0 or 1; c0 to c3 are the ones det multiplies by
        // m[0], m[4], m[8] and m[12].
        val c0 = p4 * m[13] + (p3 * m[9] + p0 * m[5]) - (p5 * m[13] + (p2 * m[9] + p1 * m[5]))
        val c1 = p9 * m[13] + (p6 * m[9] + p1 * m[1]) - (p8 * m[13] + (p7 * m[9] + p0 * m[1]))
        val c2 = p10 * m[13] + (p7 * m[5] + p2 * m[1]) - (p11 * m[13] + (p6 * m[5] + p3 * m[1]))
        val c3 = p11 * m[9] + (p8 * m[5] + p5 * m[1]) - (p10 * m[9] + (p9 * m[5] + p4 * m[1]))
        val c4 = p5 * m[12] + (p2 * m[8] + p1 * m[4]) - (p4 * m[12] + (p3 * m[8] + p0 * m[4]))
        val c5 = p8 * m[12] + (p7 * m[8] + p0 * m[0]) - (p9 * m[12] + (p6 * m[8] + p1 * m[0]))
        val c6 = p11 * m[12] + (p6 * m[4] + p3 * m[0]) - (p10 * m[12] + (p7 * m[4] + p2 * m[0]))
        val c7 = p10 * m[8] + (p9 * m[4] + p4 * m[0]) - (p11 * m[8] + (p8 * m[4] + p5 * m[0]))

        // 2x2 products of the upper rows
        val q0 = m[8] * m[13]
        val q1 = m[12] * m[9]
        val q2 = m[4] * m[13]
        val q3 = m[12] * m[5]
        val q4 = m[4] * m[9]
        val q5 = m[8] * m[5]
        val q6 = m[13] * m[0]
        val q7 = m[12] * m[1]
        val q8 = m[9] * m[0]
        val q9 = m[8] * m[1]
        val q10 = m[5] * m[0]
        val q11 = m[1] * m[4]

        // c8 to c15 mirror the pattern, with the q products from the other half of the entries
        // paired against entries whose index mod 4 is 2 or 3.
        val c8 = q4 * m[15] + (q3 * m[11] + q0 * m[7]) - (q5 * m[15] + (q2 * m[11] + q1 * m[7]))
        val c9 = q9 * m[15] + (q6 * m[11] + q1 * m[3]) - (q8 * m[15] + (q7 * m[11] + q0 * m[3]))
        val c10 = q10 * m[15] + (q7 * m[7] + q2 * m[3]) - (m[15] * q11 + (q6 * m[7] + q3 * m[3]))
        val c11 = q11 * m[11] + (q8 * m[7] + q5 * m[3]) - (m[11] * q10 + (m[7] * q9 + m[3] * q4))
        val c12 = q1 * m[6] + (q5 * m[14] + q2 * m[10]) - (q3 * m[10] + (q0 * m[6] + q4 * m[14]))
        val c13 = q7 * m[10] + (q0 * m[2] + q8 * m[14]) - (q1 * m[2] + (q9 * m[14] + q6 * m[10]))
        val c14 = q3 * m[2] + (q11 * m[14] + q6 * m[6]) - (q7 * m[6] + (q2 * m[2] + m[14] * q10))
        val c15 = q9 * m[6] + (q4 * m[2] + q10 * m[10]) - (q5 * m[2] + (q11 * m[10] + q8 * m[6]))

        val det = m[12] * c3 + (m[8] * c2 + (m[4] * c1 + m[0] * c0))
        if (abs(det) < 1e-6) {
            return null
        } else {
            val it = FloatArray(16)
            val invDet = 1f / det
            it[0] = c0 * invDet
            it[1] = c1 * invDet
            it[2] = c2 * invDet
            it[3] = c3 * invDet
            it[4] = c4 * invDet
            it[5] = c5 * invDet
            it[6] = c6 * invDet
            it[7] = c7 * invDet
            it[8] = c8 * invDet
            it[9] = c9 * invDet
            it[10] = c10 * invDet
            it[11] = c11 * invDet
            it[12] = c12 * invDet
            it[13] = c13 * invDet
            it[14] = c14 * invDet
            it[15] = c15 * invDet
            // The new array is passed without copying, so it belongs only to the returned matrix.
            return Matrix4(it, false)
        }
    }

    /**
     * Compares every entry exactly, so two results that differ only by float rounding are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Matrix4) return false
        return values.contentEquals(other.values)
    }

    override fun hashCode(): Int {
        return values.contentHashCode()
    }

    /**
     * Prints four rows with no line break between them, row k reading entries k, k + 4, k + 8 and
     * k + 12, so the translation is the last value of the first three rows.
     */
    override fun toString() = CommonUtils.newBuilderChar('|')
            .append(values[0])
            .append(", ")
            .append(values[4])
            .append(", ")
            .append(values[8])
            .append(", ")
            .append(values[12])
            .append("|")
            // row 2
            .append('|')
            .append(values[1])
            .append(", ")
            .append(values[5])
            .append(", ")
            .append(values[9])
            .append(", ")
            .append(values[13])
            .append("|")
            // row 3
            .append('|')
            .append(values[2])
            .append(", ")
            .append(values[6])
            .append(", ")
            .append(values[10])
            .append(", ")
            .append(values[14])
            .append("|")
            // row 4
            .append('|')
            .append(values[3])
            .append(", ")
            .append(values[7])
            .append(", ")
            .append(values[11])
            .append(", ")
            .append(values[15])
            .append('|')
            .toString()

    /**
     * Reads indices 0, 1, 4, 5, 12 and 13 and always sets the last entry to 1. transposed swaps the
     * row and column placement of the copied entries.
     */
    fun toMatrix3(transposed: Boolean = false): Matrix3 {
        // Without transposed, the translation lands in entries 6 and 7 where Matrix3.mapPoint
        // reads it, undoing the Matrix4(Matrix3) widening except for source entries 2 and 5; with
        // transposed it lands in entries 2 and 5, which mapPoint does not read.
        val it = FloatArray(9)
        if (transposed) {
            it[0] = values[0]
            it[3] = values[1]

            it[1] = values[4]
            it[4] = values[5]

            it[2] = values[12]
            it[5] = values[13]

            it[8] = 1f
        } else {
            it[0] = values[0]
            it[1] = values[1]

            it[3] = values[4]
            it[4] = values[5]

            it[6] = values[12]
            it[7] = values[13]

            it[8] = 1f
        }
        return Matrix3(it, false)
    }

    fun setIdentity() {
        values[0] = 1f
        values[1] = 0f
        values[2] = 0f
        values[3] = 0f

        values[4] = 0f
        values[5] = 1f
        values[6] = 0f
        values[7] = 0f

        values[8] = 0f
        values[9] = 0f
        values[10] = 1f
        values[11] = 0f

        values[12] = 0f
        values[13] = 0f
        values[14] = 0f
        values[15] = 1f
    }

    /**
     * Entries 1 to 4, 6 to 9, 11 and 15 keep whatever was there before. With left 0 and right 800,
     * entry 0 is 0.0025 and entry 12 is -1, mapping x 0 to -1 and x 800 to 1; equal bounds on an
     * axis divide by zero and give infinite or NaN entries.
     */
    fun setOrtho(
        left: Float,
        right: Float,
        bottom: Float,
        top: Float,
        near: Float,
        far: Float
    ) {
        values[0] = 2f / (right - left)
        values[5] = 2f / (top - bottom)
        values[10] = -2f / (far - near)
        values[12] = -(right + left) / (right - left)
        values[13] = -(top + bottom) / (top - bottom)
        values[14] = -(far + near) / (far - near)
    }

    /**
     * Indexes entry row * 4 + col, so the first argument picks a group of four consecutive
     * entries, which toString prints as a column.
     */
    fun getAt(row: Int, col: Int) = values[row * 4 + col]
    fun setAt(row: Int, col: Int, value: Float) {
        values[row * 4 + col] = value
    }

    /**
     * As in Matrix3.multiply, rhs applies first and this second when the product is passed to
     * transform; the fresh identity has every entry overwritten.
     */
    fun multiply(rhs: Matrix4): Matrix4 {
        val it = Matrix4()
        var i = 0
        do {
            var v0 = 0f
            var v1 = 0f
            var v2 = 0f
            var v3 = 0f

            var j = 0
            do {
                val vrh = rhs.getAt(i, j)
                v0 += getAt(j, 0) * vrh
                v1 += getAt(j, 1) * vrh
                v2 += getAt(j, 2) * vrh
                v3 += getAt(j, 3) * vrh
            } while (++j <= 3)

            it.setAt(i, 0, v0)
            it.setAt(i, 1, v1)
            it.setAt(i, 2, v2)
            it.setAt(i, 3, v3)
        } while (++i <= 3)
        return it
    }

    /**
     * Treats the vector as a point with w = 1, adds entries 12 to 14 and reads none of entries 3,
     * 7, 11 and 15, so no perspective divide happens.
     */
    fun transform(vec3: Vector3): Vector3 {
        return Vector3(
            x = values[0] * vec3.x + values[4] * vec3.y + values[8] * vec3.z + values[12] * 1f,
            y = values[1] * vec3.x + values[5] * vec3.y + values[9] * vec3.z + values[13] * 1f,
            z = values[2] * vec3.x + values[6] * vec3.y + values[10] * vec3.z + values[14] * 1f
        )
    }

}
