/*
 * Callback that launches the role delete coroutine in the fragment's lifecycle scope through
 * launchTask, so that scope's lifecycle governs the work.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.view.FittingRoomFragment
import coroutine.launchTask

internal class RoleSelectLambda(private val fragment: FittingRoomFragment, private val role: ApiRoleProfile) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launchTask {
            RoleDeleteCoroutine(fragment, role).run()
        }
    }
}
