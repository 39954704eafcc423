/*
 * Pairs a float matrix with a string reference as a value whose equality and hash depend on the
 * matrix contents, so copies with the same numbers match as map keys.
 */
package com.zenmerex.moxie.fusion.bean

data class FaceFusionTaskRequestMap(
    val m: FloatArray,
    val ref: String
) {
    // Compares the matrix by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceFusionTaskRequestMap

        if (!m.contentEquals(other.m)) return false
        if (ref != other.ref) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing the array contents keeps hashCode in step with equals; the default array hash
        // would differ for equal copies.
        var result = m.contentHashCode()
        result = 31 * result + ref.hashCode()
        return result
    }
}
