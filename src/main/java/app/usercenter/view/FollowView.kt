/*
 * View callbacks that receive the id of a user just followed or unfollowed.
 */
package app.usercenter.view

import com.tellavo.framework.mvp.IView

interface FollowView: IView {
    fun onFollowSuccess(user: String)

    fun onUnfollowSuccess(user: String)

}
