/*
 * Sends a loaded user profile to UserProfileView. On failure the base handling runs first, and
 * then status 400 or 403 also calls onAccessDenied.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.api.DialogConfig
import app.usercenter.view.UserProfileView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.UserCenterPresenter

class UserProfileSubscriber(val presenter: UserCenterPresenter, view: UserProfileView) : BaseSubscriber<ApiResult<UserProfileInfo>>(view, false) {
    override fun onFailed(t: Int, msg: String?, config: DialogConfig?) {
        super.onFailed(t, msg, config)
        // Any other status gets only the base handling.
        if (t == 400 || t == 403) {
            presenter.view.onAccessDenied()
        }
    }

    override fun onSuccess(t: ApiResult<UserProfileInfo>?) {
        presenter.view.showUserProfile(t!!.data)
    }
}
