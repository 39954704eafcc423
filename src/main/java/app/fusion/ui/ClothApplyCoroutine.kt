/*
 * Coroutine body that applies a cloth clip in the 3D fitting room. It loads role actions for
 * clipId, picks one, and starts a fitting task from a copy of params that carries the cloth as the
 * clip, the action and its 360-video flag. When no action can be found, it reports failure to the
 * fitting view model instead.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.Clip
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import kotlinx.coroutines.CoroutineScope

internal class ClothApplyCoroutine(
  private val fragment: FittingRoom3DFragment,
  private val clipId: String,
  private val params: ClothTaskParams,
  private val cloth: ClipTarget) : suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(scope: CoroutineScope): Unit {
     val list: List<ApiRoleAction> =
       FittingRoom3DFragment.getRoleActionViewModel(fragment).loadRoleActions(clipId);
     // The fragment's default effect wins. The first loaded action is only a fallback, and an
     // empty list leaves action null.
     var action: ApiRoleAction? = FittingRoom3DFragment.getDefaultEffect(fragment);
     if (action == null) action = list.firstOrNull();
     if (action != null) {
       val newParams: ClothTaskParams = params.copy(
         clip = Clip(cloth, null, null),
         action = action,
         is360Video = action.is360Video);
       fragment.getFittingViewModel().make(newParams, fragment.getPageType());
     } else {
       fragment.getFittingViewModel().reportFailure();
     };
  }
}
