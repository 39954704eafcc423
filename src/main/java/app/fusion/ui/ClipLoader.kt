/*
 * Coroutine block that asks the fitting room fragment's effects view model to load the effect list
 * for one clip id.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.CoroutineScope

class ClipLoader(
    private val fragment: FittingRoom2DFragment,
    private val clipId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        //效果加载
        val data =
            fragment.effectsViewModel.loadEffectList(clipId) ?: emptyList()
    }

}
