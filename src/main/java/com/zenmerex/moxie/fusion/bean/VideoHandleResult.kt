/*
 * Pairs a video path with an optional highlight moment, which defaults to null.
 */
package com.zenmerex.moxie.fusion.bean

import app.upload.VideoHighlightMoment

data class VideoHandleResult(val path: String, val highlightMoment: VideoHighlightMoment? = null)
