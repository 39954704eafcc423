/*
 * Picks the role and clip target, falling back to each view model's first current item, and
 * applies the clip when both exist.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoomFragment

internal suspend fun loadFittingRoomTask(fragment: FittingRoomFragment) {
    val role = fragment.roleProfile
        ?: fragment.roleViewModel.getCurItems()?.firstOrNull()
    val target = fragment.clipTarget
        ?: fragment.clothesViewModel.getCurItems()?.firstOrNull()

    // With a target but no role only the target is selected; with no target nothing happens.
    if (role == null || target == null) {
        target?.let { fragment.onClipTargetSelected(it) }
    } else {
        fragment.applyClip(target)
    }
}
