/*
 * Presenter for a user's paged list of test-makeup comments and for deleting one of them. loadData
 * requests a page of pageSize starting at cursor, advances cursor by the returned size, and passes
 * UserTestMakeupItemModel rows to the view. refresh resets cursor to 0 before loading, and
 * loadMore continues from the current cursor.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.usercenter.adapter.UserTestMakeupItemModel
import common.app.module.comment.api.CommentApi
import common.app.module.user.UserApi
import common.app.module.user.contract.UserTestMakeupListView
import common.framework.base.net.ApiError
import common.framework.base.net.ApiResponse
import common.network.retrofit.RetrofitInstance

open class UserTestMakeupListPresenterImpl(private val userid: String, lifecycle: Lifecycle, val view: UserTestMakeupListView) : BasePresenter(lifecycle), BaseListContract.Presenter {

    /**
     * Fixed page size sent with every request.
     */
    private val pageSize = 20

    /**
     * Offset of the next page; it grows by each page's size and is reset only by refresh.
     */
    var cursor: Int = 0
    /**
     * Server-reported total, updated on each successful page.
     */
    var totalCount: Int = 0

    open fun loadData(isRefresh: Boolean) {
        val observable = RetrofitInstance.service(UserApi::class.java)
                .getUserTestMakeupList(userid, cursor, pageSize)
        this.subscribe(observable,
                object : BaseSubscriber<ApiResponse<PageListBean<Comment>?>>(view) {
                    override fun onSuccess(result: ApiResponse<PageListBean<Comment>?>) {

                        totalCount = result.data!!.getTotalCount()
                        // Advancing by the returned size rather than pageSize keeps the offset
                        // right when a page comes back short.
                        cursor += result.data!!.getSize()

                        val testMakeup =
                            result.data!!.getLists()?.map { it -> UserTestMakeupItemModel(it) } ?: emptyList()
                        view.onGetList(testMakeup, isRefresh, result.data!!.hasMore())
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onGetFailed(isRefresh, e)
                    }

                    // A failure with internal code 408 skips the default handling; every other
                    // code goes to the base subscriber.
                    override fun onFailed(internalCode: Int, msg: String?, error: ApiError?) {
                        if (internalCode != 408) {
                            super.onFailed(internalCode, msg, error)
                        }
                    }
                })
    }

    /**
     * Deletes a comment by id through RetrofitInstance.subscribe instead of this presenter's
     * subscribe, and tells the view only on success.
     */
    fun deleteComment(commentId: String) {
        val subscribe = RetrofitInstance.service(CommentApi::class.java)
            .deleteComment(commentId)
        RetrofitInstance.subscribe(subscribe,
            object : BaseSubscriber<ApiResponse<Any?>>(view, true) {
                override fun onSuccess(result: ApiResponse<Any?>) {
                    view.onCommentDeleted()
                }
            })
    }

    override fun loadMore() {
        loadData(false)
    }

    override fun refresh() {
        // The cursor is set to 0 before loading so the refresh asks for the first page.
        cursor = 0
        loadData(true)
    }

}
