/*
 * Receives a selected clip id and its preview URL, either possibly null.
 */
package app.fusion.ui

interface ClipPreviewUrlCallback {
    fun onClipSelected(clipId: String?, previewUrl: String?)
}
