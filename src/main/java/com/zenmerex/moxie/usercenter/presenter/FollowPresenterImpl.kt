/*
 * Sends follow and unfollow requests for a given user id through MoxieUserApi. Each call builds
 * its own request and pairs it with a matching subscriber that is given this presenter, the same
 * user id and the FollowView, then passes both to subscribe.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.FollowSubscriber
import app.usercenter.presenter.UnfollowSubscriber
import app.usercenter.view.FollowView

import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.usercenter.contract.FollowContract

class FollowPresenterImpl(val view: FollowView, lifecycle: Lifecycle) :
    BasePresenter(lifecycle),
    FollowContract.Presenter {

    fun follow(userid: String) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .follow(userid)
        subscribe(request, FollowSubscriber(this, userid, view))
    }

    fun unfollow(userid: String) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .unfollow(userid)
        subscribe(request, UnfollowSubscriber(this, userid, view))
    }

}
