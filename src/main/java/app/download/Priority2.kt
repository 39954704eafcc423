/*
 * Priority presets; lower nice values are polled first by TaskScheduler's queue.
 */
package app.download

enum class Priority2(val nice: Int) {
    HIGH(1),
    NORMAL(1000),
    LOW(Int.MAX_VALUE)
}
