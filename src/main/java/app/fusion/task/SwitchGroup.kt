/*
 * Tracks which items of a non-empty list are switched on, using the bits of an Int. List index i
 * owns bit size - i - 1, so the first item owns the highest bit. select and deselect change the
 * mask through applyMask, which passes the current selected item to every listener.
 */
package app.fusion.task

class SwitchGroup<T>(val switchers: List<T>) {
    interface Listener<T> {
        fun onChanged(switcher: T)
    }

    init {
        if (switchers.isEmpty()) {
            throw IllegalArgumentException("invalid switchers")
        }
    }

    val size = switchers.size
    val listeners = mutableListOf<Listener<T>>()
    var mask = 0

    fun deselect(switcher: T) {
        val index = switchers.indexOf(switcher)
        checkIndex(index)

        val bitWeight = size - index - 1
        // Only a set bit is cleared, so deselecting an item that is not selected notifies no one.
        if (mask.shr(bitWeight) and 1 == 1) {
            applyMask(mask xor (1.shl(bitWeight)))
        }
    }

    fun applyMask(newMask: Int) {
        mask = newMask
        listeners.forEach {
            it.onChanged(selected)
        }
    }

    fun select(switcher: T) {
        val index = switchers.indexOf(switcher)
        checkIndex(index)

        val bitWeight = size - index - 1
        applyMask(mask or (1.shl(bitWeight)))
    }

    fun checkIndex(index: Int) {
        if (index !in 0 until size) {
            throw IllegalArgumentException("switcher not found")
        }
    }

    /**
     * The highest set bit among bits 1 to 9 wins, which means the lowest list index. For size 3
     * and mask 0b110, the scan ends at index 2, giving switchers[0]. If none of those bits is set,
     * index stays 0 and the last item is returned.
     */
    val selected: T
        get() {
            var index = 0
            var depth = 0
            var tempMask = mask
            //最高的置位决定选中项，最多检查9位
            do {
                tempMask = tempMask shr 1
                if (tempMask == 0) break
                depth++
                if (tempMask and 1 == 1) {
                    index = depth
                }
            } while (depth <= 8)

            val bitWeight = size - index - 1
            return switchers[bitWeight]
        }
}
