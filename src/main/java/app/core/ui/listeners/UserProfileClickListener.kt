/*
 * Login callback on the user center screen that toggles following of the shown user.
 */
package app.core.ui.listeners

import app.fusion.clip.Statistics
import app.login.LoginCallback
import com.zenmerex.moxie.usercenter.view.UserCenterActivity

class UserProfileClickListener(
    private val activity: UserCenterActivity
) : LoginCallback {

    /**
     * When already following, it unfollows; otherwise it records a "user_profile" follow event
     * first and then follows.
     */
    override fun onLoginRequired() {
        if (activity.isFollowing()) {
            activity.getFollowPresenter().unfollow(activity.getShownUserId())
        } else {
            Statistics.trackAddFollow("user_profile")
            activity.getFollowPresenter().follow(activity.getShownUserId())
        }
    }
}
