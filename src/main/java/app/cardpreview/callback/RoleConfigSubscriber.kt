/*
 * Handles the role config response for the role preview screen, and finishes it with an error on
 * failure or a missing config. In demo mode it sets a placeholder role result, downloads the demo
 * video off the main thread, and hands the file to loadRoleImages in a lifecycle-scoped coroutine.
 * Otherwise it applies the default selection and matching video config directly.
 */
package app.cardpreview.callback

import androidx.lifecycle.lifecycleScope
import app.api.ApiResult
import app.api.DialogConfig
import app.editor.template.ReusableResDownloader
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.RoleConfig
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class RoleConfigSubscriber(private val activity: RolePreviewActivity) : BaseSubscriber<Any>() {

    companion object {
        /**
         * Shows a failure toast and finishes the screen with an error; the throwable is not
         * inspected.
         */
        fun onTaskError(activity: RolePreviewActivity, throwable: Throwable) {
            activity.showToast("任务处理失败")
            activity.triggerErrorFinish()
        }


        fun startFaceLoad(activity: RolePreviewActivity, it: File) {
            // Registering under the CoroutineExceptionHandler key makes this launch use
            // LogExceptionHandler, so failures while loading images are printed instead of
            // reaching the default handler.
            activity.lifecycleScope.launch(LogExceptionHandler(CoroutineExceptionHandler)) {
                loadRoleImages(activity, it)
            }
        }
    }

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        activity.triggerErrorFinish()
    }

    override fun onSuccess(o: Any?) {
        (o as ApiResult<RoleConfig>?)?.data?.also { config: RoleConfig ->
            activity.roleConfig = config
            activity.roleConfig.updateRoleType()
            if (activity.isDemoMode) {
                // The placeholder result uses id 0 and fixed text fields and carries only the real
                // video config.
                activity.setRoleResult(RoleResult(0, "unkonwn",  "unkonwn",  "unkonwn", config.videoConfig))

                config.demoVideoUrl?.also { it:String ->
                    // download on the io scheduler, deliver on the main thread
                    ReusableResDownloader.fetchFile(it).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                        startFaceLoad(activity, it)
                    }, {
                        onTaskError(activity, it)
                    })
                } ?: run {
                    activity.triggerErrorFinish()
                }
            } else {
                activity.initDefaultSelection()
                activity.applyMatchingVideoConfig()
            }
        } ?: run {
            activity.triggerErrorFinish()
        }
    }
}
