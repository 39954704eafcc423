/*
 * Turns a card page response into list models for BaseClipListPresenterImpl, updating filterKey,
 * count and page before handing the models to the view.
 */
package app.home.clip.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeImageHeaderItemModel
import com.zenmerex.moxie.home.bean.CardPageListBean
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl

class ClipListSubscriber(private val presenter: BaseClipListPresenterImpl, private val isRefresh: Boolean, view: BaseListContract.View) : BaseSubscriber<Any>(view) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(isRefresh, e)
    }

    override fun onFailed(code: Int, message: String, config: DialogConfig?) {
        // Code 408 is swallowed, and other codes reach the base handler.
        if (code == 408) null else super.onFailed(code, message, config)
    }

    override fun onSuccess(data: Any) {
        val bean = (data as ApiResult<*>).data as CardPageListBean
        presenter.filterKey = bean.pageDesc
        presenter.count = bean.totalCount
        // page accumulates bean.size, so it goes from 0 to 20 to 40 across two loads of 20, while
        // count is replaced by totalCount.
        presenter.page += bean.size
        val models = ArrayList<CementModel<*>>()
        bean.header?.let { models.add(HomeImageHeaderItemModel(presenter.lifecycle, it)) }
        bean.lists?.forEach {
            // Entries for which createModel returns null are skipped, so the view may receive
            // fewer models than bean.lists had.
            presenter.createModel(it)?.let { m ->
                models.add(m)
            }
        }
        presenter.view.onGetList(models, isRefresh, bean.hasMore())
    }
}
