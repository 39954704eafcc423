/*
 * Holds one audio clip's time span in milliseconds, file path, loop flag and duration.
 */
package app.photo.transition

class AudioClip(
    val startMs: Long,
    val endMs: Long,
    val audioPath: String = "",
    val loop: Boolean = false,
    val durationMs: Long = -1L
)
