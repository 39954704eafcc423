/*
 * Holds a raw byte buffer and an optional float affine matrix as one Java-serializable value, with
 * array contents compared by value.
 */
package com.mm.mediasdk

import java.io.Serializable

data class SmoothInfo(val raw_smooth_592_buf: ByteArray, val affineMatrix: FloatArray?) : Serializable {
    companion object {
        /**
         * Fixed stream version id for Java serialization of this class.
         */
        const val serialVersionUID = 227258935561750444L;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SmoothInfo

        // Byte contents are compared, not array identity, so two separately loaded buffers with
        // the same bytes are equal.
        if (!raw_smooth_592_buf.contentEquals(other.raw_smooth_592_buf)) return false
        if (affineMatrix != null) {
            if (other.affineMatrix == null) return false
            if (!affineMatrix.contentEquals(other.affineMatrix)) return false
        } else if (other.affineMatrix != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = raw_smooth_592_buf.contentHashCode()
        // A null matrix hashes as 0, which matches equals treating two null matrices as equal.
        result = 31 * result + (affineMatrix?.contentHashCode() ?: 0)
        return result
    }
}
