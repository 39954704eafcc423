/*
 * Login callback that UserListClickHook passes to LoginGuard.checkLogin when a row's follow view
 * is tapped.
 */
package app.search.ui

import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.search.view.SearchUserListActivity
import app.login.LoginCallback

class FollowClickAction(private val model: CementModel<*>, private val activity: SearchUserListActivity) : LoginCallback {
    override fun onLoginRequired() {
        // Toggles by the current state: a followed profile is unfollowed and any other is
        // followed, by userId, through the activity's followPresenter.
        if ((model as SearchUserItemModel).profile.isFollowing) {
            activity.followPresenter.unfollow(model.profile.userId)
        } else {
            activity.followPresenter.follow(model.profile.userId)
        }
    }

}
