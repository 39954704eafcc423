/*
 * Event payload naming a deleted clip, its type, and whether it was local.
 */
package app.clip.event

data class ClipDeletedEvent(val clipId: String, val clipType: Int, val isLocalClip: Boolean)
