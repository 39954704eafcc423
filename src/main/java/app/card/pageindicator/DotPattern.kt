/*
 * Builds the starting size class for each page-indicator dot, and getDotSize turns a class into a
 * size through the supplied map. Index 0 is always GONE. With more than five types, index 4 onward
 * steps down to SMALLER, SMALLEST, then INVISIBLE. The listener and the selection fields are only
 * stored here.
 */
package app.card.pageindicator

class DotPattern(typesCount: Int, dotSize: Int, dotSpacing: Int,
                 dotCount: Int, dotSizes: MutableMap<Byte, Int>, listener: DotListener?) {

    interface DotListener {
        fun onIndexChanged(type: Int)
    }

    private val dotSpacing: Int

    val dotSize: Int

    private val dotCount: Int

    private val dotSizes: MutableMap<Byte, Int>

    private val listener: DotListener?

    var dotTypes: ByteArray

    var selectedIndex: Int = 0

    var lastIndex : Int = 0

    init {
        this.dotTypes = ByteArray(typesCount)
        this.dotSize = dotSize
        this.dotSpacing = dotSpacing
        this.dotCount = dotCount
        this.dotSizes = dotSizes
        this.listener = listener

        // 第一个位置隐藏
        if (typesCount > 0) {
            this.dotTypes[0] = TYPE_GONE
        }

        // With 8 types the result is GONE, three NORMAL, SMALLER, SMALLEST, then two INVISIBLE;
        // with 0 or 1 type no loop body runs.
        if (typesCount <= 5) {
            for (i in 1..typesCount - 1) {
                this.dotTypes[i] = TYPE_NORMAL
            }
        } else {
            for (i in 1..3) {
                this.dotTypes[i] = TYPE_NORMAL
            }
            this.dotTypes[4] = TYPE_SMALLER
            if (typesCount > 5) {
                this.dotTypes[5] = TYPE_SMALLEST
            }
            for (i in 6..typesCount - 1) {
                this.dotTypes[i] = TYPE_INVISIBLE
            }
        }
    }

    /**
     * A type absent from dotSizes yields 0 rather than null.
     */
    fun getDotSize(type: Byte): Int {
        return this.dotSizes[type] ?: 0
    }

    companion object {

        const val TYPE_NORMAL: Byte = 5

        const val TYPE_SMALLER: Byte = 4

        const val TYPE_SMALLEST: Byte = 2

        const val TYPE_INVISIBLE: Byte = 0

        const val TYPE_GONE: Byte = 6
    }
}
