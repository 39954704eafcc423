/*
 * When the login callback fires, flips the follow state of the searched user behind the card
 * model, using the search activity's follow presenter.
 */
package app.search.ui

import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.search.view.SearchActivity
import app.login.LoginCallback

class FollowToggleListener(private val model: CementModel<*>, private val activity: SearchActivity) : LoginCallback {
    override fun onLoginRequired() {
        // The cast throws if the model is not a SearchUserItemModel.
        val profile = (model as SearchUserItemModel).profile
        if (profile.isFollowing) {
            activity.followPresenter.unfollow(profile.userId)
        } else {
            activity.followPresenter.follow(profile.userId)
        }
    }

}
