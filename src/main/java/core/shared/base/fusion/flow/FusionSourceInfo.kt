package core.shared.base.fusion.flow

/**
 * The target a fusion task is made for: its guid on the server, the clip it comes from (null for
 * a local one), its names, the log map of the place it was picked in, and the module it came from.
 */
data class FusionSourceInfo(
    val guid: String,
    val clipId: String?,
    val name: String?,
    val title: String?,
    val logMap: String,
    val targetFrom: String,
    val isNetworkClip: Boolean
)
