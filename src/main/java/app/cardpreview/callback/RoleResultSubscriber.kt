/*
 * Passes a successful role result to the activity under the given name.
 */
package app.cardpreview.callback

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity

class RoleResultSubscriber(
    private val activity: RoleGuideTakePhotoActivity,
    private val name: String
) : BaseSubscriber<Any>(activity) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<RoleResult>?
        if (result != null) {
            // A null result or null data is dropped without calling the activity.
            result.data?.let { activity.dispatchRoleResult(name, it) }
        }
    }
}
