/*
 * Fetches the profile for the given user id from MoxieUserApi.getProfile and hands the request to
 * subscribe with a UserProfileSubscriber, which gets this presenter and the UserProfileView; no
 * state is kept between calls.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.UserProfileSubscriber
import app.usercenter.view.UserProfileView

import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.usercenter.contract.UserCenterContract

class UserCenterPresenter(
    val view: UserProfileView,
    lifecycle: Lifecycle
) : BasePresenter(lifecycle), UserCenterContract.Presenter {

    fun loadUserProfile(userId: String) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .getProfile(userId)
        subscribe(request, UserProfileSubscriber(this, view))
    }
}
