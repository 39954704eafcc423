package com.zenmerex.moxie.statistic

import app.fusion.clip.Statistics

/** The target whose resource was downloaded: clip id, name and target type ("2" dress). */
data class TargetStatInfo(val clipId: String?, val name: String?, val targetType: String)

/** The dress action whose video was downloaded: id, name and action type code. */
data class ActionStatInfo(val actionId: String, val actionName: String?, val actionType: String)

enum class NetworkType(val desc: String) {
    WIFI("wifi"), MOBILE("mobile"), OFFLINE("offline")
}

/**
 * Reports failed downloads of fusion resources with their size and the network they ran on.
 */
object DownloadStatistics {

    fun reportDownloadFailure(target: TargetStatInfo, action: ActionStatInfo, sizeInMb: Float, network: NetworkType) {
        Statistics.trackEvent("mx_download_failure", mapOf(
            "clip_id" to target.clipId,
            "clip_name" to target.name,
            "target_type" to target.targetType,
            "action_id" to action.actionId,
            "action_name" to action.actionName,
            "action_type" to action.actionType,
            "size_mb" to sizeInMb,
            "network" to network.desc
        ))
    }
}
