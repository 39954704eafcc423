/*
 * Handles the profile result of a login request: on success it either opens SubmitUserInfoActivity
 * with the sign-in source and description, or notifies a LoginGuard callback chosen by
 * useFixedCallback. Success then clears LoginGuard's callback; failure clears it only in
 * fixed-callback mode.
 */
package app.login

import android.app.Activity
import android.content.Intent
import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.login.SubmitUserInfoActivity
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo

/**
 * 登录成功后，需要补充资料时跳转至信息编辑页，否则通知回调
 */

class LoginSuccessSubscriber(private val activity: Activity, private val signInSource: String, private val loginDesc: String?, private val useFixedCallback: Boolean) : BaseSubscriber<ApiResult<UserProfileInfo>>(null) {

    override fun onSuccess(apiResult: ApiResult<UserProfileInfo>?) {
        val userProfile = apiResult?.data
        // A null result or null data throws at the not-null assertion; when info is still needed,
        // no callback is notified.
        if (userProfile!!.isNeedInfo) {
            activity.startActivity(Intent(activity, SubmitUserInfoActivity::class.java).apply {
                putExtra("signin_source", signInSource)
                putExtra("key_login_desc", loginDesc)
            })
        } else if (useFixedCallback) {
            LoginGuard.callback?.onLoginRequired()
        } else {
            LoginGuard.pendingCallback?.get()?.onLoginRequired()
        }
        LoginGuard.setCallback(null)
    }

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        if (useFixedCallback) {
            LoginGuard.callback = null
        }
    }

}
