/*
 * Handles the created role profile. On success it logs a model_create statistic, returns a copy of
 * the profile to the caller as the activity result and finishes. On failure or an empty payload
 * the screen is cancelled and finished.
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
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity

class RoleProfileSubscriber(private val activity: RoleGuideTakePhotoActivity) : BaseSubscriber<Any>() {
    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        activity.cancelAndFinish()
    }

    override fun onSuccess(o: Any?) {
        (o as ApiResult<ApiRoleProfile>?)?.data?.also { result ->
            Statistics.trackStatisticEvent(
                StatisticEvent(
                    "model_create",
                    hashMapOf(
                        "face_type" to RoleGuideTakePhotoActivity.roleDescription,
                        "body_type" to RoleGuideTakePhotoActivity.roleType,
                        "hair_type" to RoleGuideTakePhotoActivity.roleDescription
                    ),
                    false
                )
            )
            val intent = Intent()
            // The copy keeps every field of the returned profile except the sixth constructor
            // argument, which is forced to 1.
            val roleResult = ApiRoleProfile(
                result.id,
                result.gender,
                result.url,
                result.avatar,
                result.guid,
                1,
                result.urlRect,
                result.avatarRect,
                result.roleType,
                result.defaultRes
            )
            // The profile is sent back under key_role_result together with RESULT_OK.
            intent.putExtra("key_role_result", roleResult)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } ?: run {
            activity.cancelAndFinish()
        }
    }
}
