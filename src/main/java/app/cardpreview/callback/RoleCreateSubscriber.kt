/*
 * Handles the role creation response: a returned task id starts a status query on the photo
 * screen, while a failure or a missing payload just hides the photo loading indicator.
 */
package app.cardpreview.callback

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.RoleCreateTask
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity

class RoleCreateSubscriber(private val activity: RoleGuideTakePhotoActivity) : BaseSubscriber<Any>(activity) {
    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        activity.hideTakePhotoLoading()
    }

    override fun onSuccess(o: Any?) {
        (o as ApiResult<RoleCreateTask>?)?.data?.also {task->
            val taskId = task.taskid
            // The loading indicator is not hidden on this path.
            activity.queryTaskStatus(taskId)
        } ?: run {
            activity.hideTakePhotoLoading()
        }
    }
}
