/*
 * Loads the role actions for a clip, picks one of them, and starts a fitting task with params
 * rebuilt around that action and the chosen cloth.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.Clip
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

class FittingRoom3DApplyCoroutine(
    private val fragment: FittingRoom3DFragment,
    private val clipId: String,
    private val params: ClothTaskParams,
    private val cloth: ClipTarget,
    private val cateId: String?,
    private val cateName: String?
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val actions = fragment.roleActionViewModel.loadRoleActions(clipId)
        // Keep the current action if available; otherwise a non-360 one for a non-360 action, else the first
        val action = params.effect3D?.let { eff ->
            actions.find { it.actionId == eff.actionId }
                ?: if (eff.is360Video()) null else actions.find { !it.is360Video() }
        } ?: actions.firstOrNull()
        // If the clip has no actions, no task is made; otherwise the copy takes its panorama flag
        // from the chosen action and wraps the cloth and category in a new Clip.
        action?.let { act ->
            fragment.fittingViewModel.make(
                params.copy(effect3D = act, panorama = act.is360Video(),clip = Clip(target = cloth, cateId = cateId, cateName = cateName)),
                fragment.getPageType()
            )
        }
    }
}
