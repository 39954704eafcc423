package anim.action.make

/**
 * 音频信息
 */
data class AudioInfo(
    val path: String,
)
