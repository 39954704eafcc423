/*
 * Holds an event id, its optional parameter map and an immediate-upload flag.
 */
package app.fusion.clip

data class StatisticEvent(
    @JvmField val eventId: String,
    @JvmField val map: Map<String, Any?>?,
    @JvmField val immediatelyUpload: Boolean
)
