package app.core

import app.fusion.clip.StatisticListener
import app.core.stats.EventLogger

/** 把统计事件转发给 [EventLogger] 的 StatisticListener。 */
class EventTrackerAdapter : StatisticListener {
    /**
     * Forwards every event unchanged, including a null map, to EventLogger.
     */
    fun track(eventId: String, map: Map<String, Any?>?, z: Boolean) {
        EventLogger.putEventLog(eventId, map, z)
    }

    /** An event sent through trackEvent: logged like track, never uploaded at once. */
    fun onEvent(eventId: String, map: Map<String, Any?>?) {
        EventLogger.putEventLog(eventId, map, false)
    }
}
