/*
 * Suspends until the effect list for a clip has been loaded, treating null as empty.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

internal suspend fun loadClipEffects(fragment: FittingRoom2DFragment, clipId: String) {
    val effects = fragment.effectsViewModel.loadEffectList(clipId) ?: emptyList()
}
