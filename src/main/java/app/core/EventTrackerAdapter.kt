package app.core

import app.fusion.clip.StatisticListener
import app.core.stats.EventLogger

/** 把统计事件转发给 [EventLogger] 的 StatisticListener。 */
class EventTrackerAdapter : StatisticListener {
    /**
     * Forwards every event unchanged, including a null map, to EventLogger.
     */
    override fun track(eventId: String, map: Map<String, Any>?, z: Boolean) {
        EventLogger.putEventLog(eventId, map, z)
    }
}
