/*
 * Retries role action loading by calling the model's loadRoleActions with null and returning its
 * result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.RoleActionViewModel

class RoleActionRetryContinuation(private val model: RoleActionViewModel) {
    suspend fun resume(): Any? {
        return model.loadRoleActions(null)
    }
}
