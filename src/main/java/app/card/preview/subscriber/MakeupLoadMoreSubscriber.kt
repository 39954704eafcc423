/*
 * Handles a load-more result for the makeup preview list by turning each raw JSON item into a list
 * row and passing the rows to the presenter's view. Items without a network key are parsed by the
 * presenter's Gson as Card with 1 and false; items with it become NetworkCard with 2 and true.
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

class MakeupLoadMoreSubscriber(private val presenter: MakeupPreviewPresenter, view: CommentListView) : BaseSubscriber<Any>(view) {

    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<PageListBean<JsonObject>>
        result.data.lists?.let {
            // The offset grows by 20 only when the list is non-null, so 20 becomes 40. A null list
            // leaves the page unchanged and sends nothing to the view.
            presenter.page += 20
            presenter.view.onGetList(it.map { it2 ->
                if (!it2.has("network")) {
                    MakeupItemModel(presenter.gson.fromJson(it2.toString(), Card::class.java), 1, false)
                } else {
                    MakeupItemModel(presenter.gson.fromJson(it2.toString(), NetworkCard::class.java), 2, true)
                }

            }, false, result.data.hasMore())
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(false, e)
    }

}
