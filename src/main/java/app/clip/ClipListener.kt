/*
 * Callback for a clip id and whether it is now clipped.
 */
package app.clip

interface ClipListener {
    fun onClipChanged(clipId: String, isClipped: Boolean)
}
