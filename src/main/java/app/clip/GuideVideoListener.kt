/*
 * Callback for a guide video that either finished downloading or failed.
 */
package app.clip

interface GuideVideoListener {
    fun onGuideVideoReady(video: String)
    fun onGuideVideoFailed(video: String)
}
