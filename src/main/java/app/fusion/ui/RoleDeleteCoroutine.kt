/*
 * Deletes a role profile. When deletion returns a profile, it shows a success toast and builds the
 * clothes task twice: first with fresh params, then with the earlier active params carrying the
 * returned role. The cached clothes mask for the deleted role's guid is removed afterwards.
 */
package app.fusion.ui

import app.cache.store.ClipCategory
import app.editor.template.ClothesResolver
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.view.FittingRoomFragment
import com.zenmerex.pep.R

class RoleDeleteCoroutine(private val fragment: FittingRoomFragment, private val role: ApiRoleProfile) {
    suspend fun run() {
        // A null result skips both the toast and the rebuilding.
        fragment.roleViewModel.deleteProfile(role)?.let {
            Toaster.show(R.string.common_delete_success)
            // The active params are read before either make call, so the second call uses params
            // taken before the first ran.
            val basicInfo = fragment.fittingViewModel.activeParamsLive.value
            fragment.fittingViewModel.make(ClothTaskParams(fragment.enterParams, it), fragment.getPageType())
            fragment.fittingViewModel.make(basicInfo?.copy(roleInfo = it) ?: ClothTaskParams(fragment.enterParams, it), fragment.getPageType())
        }
        // This runs whether or not deleteProfile returned a profile.
        ClothesResolver.deleteCachedMask(ClipCategory.CLOTHES.tag, role.guid)
    }
}
