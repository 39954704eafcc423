/*
 * Resumes the role action screen by calling the model's loadItems and returning its result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.RoleActionViewModel

class RoleActionContinuation(private val model: RoleActionViewModel) {
    suspend fun resume(): Any? {
        return model.loadItems()
    }
}
