/*
 * Hands one page of network image search results to the view, advancing the presenter's page
 * counter, and reports errors to the view along with the presenter's refresh flag.
 */
package app.search.net

import app.api.ApiResult
import app.home.ui.NetworkCardModel
import app.search.view.SearchContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.search.presenter.ImageSearchPresenterImpl

class ImageSearchSubscriber(private val presenter: ImageSearchPresenterImpl, view: SearchContract) : BaseSubscriber<Any>(view, false) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(presenter.isRefreshing, e)
    }

    override fun onSuccess(o: Any) {
        val t = o as ApiResult<PageListBean<NetworkCard>>
        // The counter grows by the reported size before the view receives the list.
        presenter.page += t.data!!.size
        // Each card's network keyword is overwritten in place with the current search keyword;
        // null lists becomes an empty list.
        presenter.view.onGetList(t.data.lists?.map { NetworkCardModel(it.apply { it.network.keyword = presenter.searchkeyWord }) }
                ?: emptyList(), presenter.isRefreshing, t.data.hasMore())
    }
}
