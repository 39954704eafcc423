package com.zenmerex.moxie.statistic

/**
 * Statistics entry points of the fusion pages.
 */
object EventTracker {

    /**
     * Where a reported fusion came from: the clip id ("local" for a local target), the log map of
     * the place it was picked in, and the target type ("1" makeup/face, "2" dress).
     */
    data class EventParams(val source: String, val entrance: String?, val targetType: String)
}
