/*
 * Handles the create-role request for the role preview activity. On success with data, it records
 * a model_create statistic and returns the profile to the caller. On failure or missing data, it
 * calls triggerErrorFinish.
 */
package app.cardpreview.callback

import android.app.Activity
import android.content.Intent
import app.api.ApiResult
import app.api.DialogConfig
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity

/**
 * 创建角色结果回调
 */
class RoleProfileSubscriber2(val activity: RolePreviewActivity) : BaseSubscriber<ApiResult<ApiRoleProfile>>() {

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
        // Base failure handling runs first, then the activity finishes with an error.
        super.onFailed(code, message, config)
        activity.triggerErrorFinish()
    }

    override fun onSuccess(t: ApiResult<ApiRoleProfile>?) {
        t?.data?.let {
            val params = HashMap<String, String>()
            params["face_type"] = activity.curFace.id
            params["body_type"] = activity.curBody.id
            params["hair_type"] = activity.curHair.id
            Statistics.trackStatisticEvent(StatisticEvent("model_create", params, false))

            val intent = Intent()
            // The profile is returned under key_role_result with RESULT_OK, and the result is set
            // before finish so that the caller receives it.
            intent.putExtra("key_role_result", it)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } ?: activity.triggerErrorFinish()
    }
}
