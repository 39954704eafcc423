package app.fusion.clip

/**
 * immediatelyUpload is carried here but trackStatisticEvent does not pass it on.
 */
data class StatisticEvent(
    val eventId: String,
    val map: Map<String, Any?>?,
    val immediatelyUpload: Boolean
)
