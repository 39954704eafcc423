/*
 * Event payload carrying a clip's id, type and new collect flag.
 */
package app.clip.event

data class ClipLikeStatusChangedEvent(val clipId: String, val clipType: Int, val collect: Boolean)
