/*
 * A fixed-size Bloom filter over a LongArray bit set. Each string is hashed once, and the digest's
 * two 64-bit halves yield hashCount bit positions by double hashing. add sets those bits, exists
 * checks them all, and the array can be saved to a file and read back. The public methods
 * synchronize on the instance.
 */
package app.gallery.media

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A Bloom filter of strings that can be kept in a file: [exists] is never wrong for a string that
 * was added, and says true for one that was not with about [falsePositiveRate] (for
 * [expectedCount] strings added). Sized by the usual formulas: bits = -n ln p / (ln 2)^2, hashes =
 * bits / n * ln 2.
 */
class FilterStore private constructor(
    private val strength: Strength,
    private val hashCount: Int,
    private val bits: LongArray
) {
    /** How the string is hashed; the digest's first 16 bytes give the two hashes that are mixed. */
    enum class Strength(val algorithm: String) {
        MIDDLE("MD5")
    }

    private val bitCount: Long = bits.size * 64L

    /**
     * Example: n = 1000 and p = 0.01 give 9585 bits, rounded to 150 longs (9600 bits), and a
     * hashCount of round(9585 / 1000 × 0.693) = 7. bitCount therefore always ends up a multiple of
     * 64.
     */
    constructor(strength: Strength, expectedCount: Int, falsePositiveRate: Double) : this(
        strength,
        hashCount(expectedCount, falsePositiveRate),
        LongArray(((bitCount(expectedCount, falsePositiveRate) + 63) / 64).toInt())
    )

    @Synchronized
    fun add(value: String) {
        // Position p lives in long p ushr 6, at bit p and 63. Example: position 130 sets bit 2 of
        // long 2.
        positions(value).forEach { bits[(it ushr 6).toInt()] = bits[(it ushr 6).toInt()] or (1L shl (it and 63).toInt()) }
    }

    /**
     * Returns false as soon as one position is clear, since all stops at the first miss.
     */
    @Synchronized
    fun exists(value: String): Boolean =
        positions(value).all { bits[(it ushr 6).toInt()] and (1L shl (it and 63).toInt()) != 0L }

    /** Writes the strength, the hash count and the bits; the parent folder must exist. */
    @Synchronized
    fun saveFilterToFile(path: String) {
        // The order on disk is the strength name as UTF, the hash count, the long count, then each
        // long; readFilterFromFile reads them back in that same order.
        DataOutputStream(FileOutputStream(path).buffered()).use { out ->
            out.writeUTF(strength.name)
            out.writeInt(hashCount)
            out.writeInt(bits.size)
            bits.forEach { out.writeLong(it) }
        }
    }

    private fun positions(value: String): List<Long> {
        // Kotlin's toByteArray uses UTF-8, so equal strings always give equal positions across
        // runs.
        val digest = MessageDigest.getInstance(strength.algorithm).digest(value.toByteArray())
        var h1 = 0L
        var h2 = 0L
        // Bytes 0 to 7 form h1 and bytes 8 to 15 form h2, big-endian. Each byte is masked to
        // 0..255 so its sign does not spread.
        for (i in 0 until 8) {
            h1 = (h1 shl 8) or (digest[i].toLong() and 0xff)
            h2 = (h2 shl 8) or (digest[i + 8].toLong() and 0xff)
        }
        // Position i is (h1 + i·h2) mod bitCount; floorMod keeps it in 0 until bitCount even when
        // the sum overflows to a negative value.
        return (0 until hashCount).map { i -> Math.floorMod(h1 + i * h2, bitCount) }
    }

    companion object {
        private fun bitCount(n: Int, p: Double): Long =
            max(64L, (-n * ln(p) / (ln(2.0) * ln(2.0))).toLong())

        private fun hashCount(n: Int, p: Double): Int =
            max(1, (bitCount(n, p).toDouble() / n * ln(2.0)).roundToInt())

        /** Throws when the file is missing or not one [saveFilterToFile] wrote. */
        @JvmStatic
        fun readFilterFromFile(path: String): FilterStore =
            DataInputStream(FileInputStream(File(path)).buffered()).use { input ->
                val strength = Strength.valueOf(input.readUTF())
                val hashCount = input.readInt()
                val bits = LongArray(input.readInt()) { input.readLong() }
                FilterStore(strength, hashCount, bits)
            }
    }
}
