/*
 * Fetches the follow list in one request with no paging parameters; refresh builds the
 * MoxieUserApi call and hands it to subscribe with a FollowListSubscriber, which receives this
 * presenter and the view.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.FollowListSubscriber

import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter

/**
 * 关注列表的Presenter
 */
class FollowListPresenter(lifecycle: Lifecycle, val view: BaseListContract.View) :
    BasePresenter(lifecycle), BaseListContract.Presenter {

    var total = 0

    override fun loadMore() {

    }

    override fun refresh() {
        val request = ApiClient.create(MoxieUserApi::class.java)
                .getFollowList()
        subscribe(request, FollowListSubscriber(this, view))
    }

}
