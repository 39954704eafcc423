/*
 * Factory function that returns a new empty SparseIntArray on every call.
 */
package gallery.loader

import android.util.SparseIntArray

internal object SparseIntArrayProvider : Function0<SparseIntArray> {
        override fun invoke() = SparseIntArray()
    }
