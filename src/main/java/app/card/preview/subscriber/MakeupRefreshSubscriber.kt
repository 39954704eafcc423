/*
 * Handles a refresh result the same way as the load-more path, except that it calls onGetList with
 * true as the second argument. Items are split into Card or NetworkCard rows depending on whether
 * they have a network key.
 */
package app.card.preview.subscriber

import app.comment.contract.CommentListView
import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.JsonObject
import com.zenmerex.moxie.home.adapter.MakeupItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.presenter.MakeupPreviewPresenter

class MakeupRefreshSubscriber(private val presenter: MakeupPreviewPresenter, view: CommentListView) : BaseSubscriber<Any>(view){


    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<PageListBean<JsonObject>>
        result.data.lists?.let {
            // Adds 20 to the presenter's page on each success with a non-null list, so the page is
            // not reset to a start value here.
            presenter.page += 20
            presenter.view.onGetList(it.map { it2 ->
                if (!it2.has("network")) {
                    MakeupItemModel(presenter.gson.fromJson(it2.toString(), Card::class.java), 1, false)
                } else {
                    MakeupItemModel(presenter.gson.fromJson(it2.toString(), NetworkCard::class.java), 2, true)
                }

            }, true, result.data.hasMore())
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // Errors report false to the view, the same flag the load-more path uses.
        presenter.view.onGetFailed(false, e)
    }
}
