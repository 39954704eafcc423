/*
 * Loads one user's personal shows page by page and deletes comments. List requests go through
 * MoxieUserApi with userid, offset and a page size of twenty and are handed to subscribe with a
 * PersonShowListSubscriber; comment deletion uses CommentApi with a PersonShowRefreshSubscriber.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.comment.detail.api.CommentApi
import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.PersonShowListSubscriber
import app.usercenter.presenter.PersonShowRefreshSubscriber
import app.usercenter.view.PersonShowView

import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter

/**
 * 个人秀列表的Presenter
 */
open class PersonShowListPresenterImpl(
    val userid: String,
    lifecycle: Lifecycle,
    val view: PersonShowView
) : BasePresenter(lifecycle), BaseListContract.Presenter {

    var offset = 0
    var total = 0
    private val pageSize = 20

    override fun loadMore() {
        loadPersonShows(isRefresh = false)
    }

    override fun refresh() {
        // Zeroing offset before loading makes refresh ask for the first page; loadMore sends the
        // current offset unchanged.
        offset = 0
        loadPersonShows(isRefresh = true)
    }

    /**
     * Open, so a subclass can replace how the list is loaded.
     */
    open fun loadPersonShows(isRefresh: Boolean) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .getPersonShow(userid, offset, pageSize)
        subscribe(request, PersonShowListSubscriber(this, isRefresh, view))
    }

    fun deleteComment(commentId: String) {
        val request = ApiClient.create(CommentApi::class.java)
            .deleteComment(commentId)
        // Unlike the other calls, this one goes through ApiRequests.send, not subscribe.
        ApiRequests.send(request, PersonShowRefreshSubscriber(this, view))
    }
}
