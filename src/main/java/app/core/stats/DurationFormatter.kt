/*
 * Formats a millisecond duration as HH:MM:SS with each field zero-padded to two digits; hours have
 * no upper limit, so 100 hours prints as 100.
 */
package app.core.stats

object DurationFormatter {
    fun formatDuration(durationMillis: Long): String {
        val hours = durationMillis / (60 * 60 * 1000)
        val interval = durationMillis - hours * (60 * 60 * 1000)
        val minutes = interval / (60 * 1000)
        // Example: 3725000 ms gives 1 hour with 125000 left, then 2 minutes and 5 seconds, so
        // "01:02:05"; leftover milliseconds are dropped.
        val seconds = (interval - minutes * (60 * 1000)) / 1000
        val hourStr: String = if (hours.toString().length == 1) "0$hours" else hours.toString()
        val minuteStr: String = if (minutes.toString().length == 1) "0$minutes" else minutes.toString()
        val secondStr: String = if (seconds.toString().length == 1) "0$seconds" else seconds.toString()
        return "$hourStr:$minuteStr:$secondStr"
    }
}
