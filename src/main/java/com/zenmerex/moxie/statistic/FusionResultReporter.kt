package com.zenmerex.moxie.statistic

import app.fusion.clip.Statistics

/**
 * Reports a fusion task that finished with a valid result.
 */
object FusionResultReporter {

    fun report(fuseType: Int, params: EventTracker.EventParams, itemType: String?, itemId: String?, itemExtra: String?) {
        Statistics.trackEvent("mx_task_result", mapOf(
            "fuse_type" to fuseType,
            "source" to params.source,
            "entrance" to params.entrance,
            "target_type" to params.targetType,
            "item_type" to itemType,
            "item_id" to itemId,
            "item_extra" to itemExtra
        ))
    }
}
