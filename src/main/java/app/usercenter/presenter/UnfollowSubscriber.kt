/*
 * Tells the presenter's view that an unfollow succeeded, using the userId given when this
 * subscriber was built; the response body is not read.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.usercenter.view.FollowView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.presenter.FollowPresenterImpl

class UnfollowSubscriber(val presenter: FollowPresenterImpl, val userId: String, view: FollowView) : BaseSubscriber<ApiResult<Any>>(view, true) {
    override fun onSuccess(t: ApiResult<Any>?) {
        presenter.view.onUnfollowSuccess(userId)
    }
}
