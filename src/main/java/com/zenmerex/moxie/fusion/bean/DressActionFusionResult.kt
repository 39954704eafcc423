/*
 * Carries an action id with its actionVideos and pipVideos lists, plus an optional task id, tail
 * video, result path and highlight moment.
 */
package com.zenmerex.moxie.fusion.bean

import app.upload.VideoHighlightMoment

data class DressActionFusionResult(
    val taskId: String? = null,
    val actionId: String,
    val actionVideos: List<VideoResult>,
    val pipVideos: List<VideoResult>,
    val tailVideo: VideoResult? = null,
    val resultVideoPath: String? = null,
    val highlightMoment: VideoHighlightMoment? = null
)
