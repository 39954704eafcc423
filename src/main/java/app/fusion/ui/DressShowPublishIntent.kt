/*
 * Mutable publish options for a media path. They default to an empty path, non-video, and no
 * highlight.
 */
package app.fusion.ui

import app.upload.VideoHighlightMoment

data class DressShowPublishIntent(var path: String = "", var isVideo: Boolean = false, var deleteWhenPublishFinished: Boolean = false, var highlightMoment: VideoHighlightMoment? = null, var publishFromRole: Boolean = false)
