/*
 * Predicate true only for role profiles whose id equals the stored role id.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile

class RoleIdFilterB(val roleId: String) : (ApiRoleProfile) -> Boolean {
    override fun invoke(profile: ApiRoleProfile): Boolean {
        return profile.id == this.roleId
    }
}
