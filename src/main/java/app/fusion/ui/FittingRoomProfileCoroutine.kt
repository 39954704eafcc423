/*
 * Prepares the fitting room from a role profile, taken from the fragment or else the first current
 * role item. If the fragment isn't initialized, it shows the profile URL as a tag. It then passes
 * the role gender, plus the clip target when one is set, to the clothes view model, and starts a
 * make request.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomProfileCoroutine(val fragment: FittingRoomFragment) {
    suspend fun invoke() {
        var roleProfile: ApiRoleProfile? = fragment.roleProfile
        if (roleProfile == null) {
            val items = fragment.roleViewModel.getCurItems()
            roleProfile = if (items != null) items.firstOrNull() else null
        }
        val roleUrl: String? = roleProfile?.url
        if (roleUrl != null && !fragment.isInitialized()) fragment.showTag(roleUrl)
        val roleGender: Int? = roleProfile?.gender
        // The boolean passed with the gender is true only when a clip target was added first.
        if (fragment.clipTarget != null) {
            fragment.clothesViewModel.setAdditionalItem(fragment.clipTarget)
            fragment.clothesViewModel.setRoleGender(roleGender, true)
        } else {
            fragment.clothesViewModel.setRoleGender(roleGender, false)
        }
        // With no profile at all, no make request is sent.
        if (roleProfile != null) {
            fragment.fittingViewModel.make(ClothTaskParams(fragment.enterParams, roleProfile), fragment.getPageType())
        }
    }
}
