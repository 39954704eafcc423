/*
 * Predicate that accepts a role profile only when its id equals the given role id.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile

internal class RoleIdFilter(val roleId: String) : (ApiRoleProfile) -> Boolean {
    override fun invoke(apiRoleProfile: ApiRoleProfile): Boolean {
        return apiRoleProfile.id == this.roleId
    }
}
