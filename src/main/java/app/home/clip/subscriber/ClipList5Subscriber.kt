/*
 * Turns a card page response into list models for ClipList5PresenterImpl, and also stores pageDesc
 * as the presenter's filterKey.
 */
package app.home.clip.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeImageHeaderItemModel
import com.zenmerex.moxie.home.bean.CardPageListBean
import com.zenmerex.moxie.home.presenter.ClipList5PresenterImpl

class ClipList5Subscriber(private val presenter: ClipList5PresenterImpl, private val isRefresh: Boolean, view: BaseListContract.View) : BaseSubscriber<Any>(view) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(isRefresh, e)
    }

    override fun onFailed(code: Int, message: String, config: DialogConfig?) {
        // A 408 code is swallowed, and other codes get the base failure handling.
        if (code == 408) null else super.onFailed(code, message, config)
    }

    override fun onSuccess(data: Any) {
        val bean = (data as ApiResult<*>).data as CardPageListBean
        // filterKey and count are overwritten from the response, while page accumulates bean.size.
        presenter.filterKey = bean.pageDesc
        presenter.count = bean.totalCount
        presenter.page += bean.size
        val models = ArrayList<CementModel<*>>()
        bean.header?.let {
            // The header model uses lifecycle3 and goes first.
            models.add(HomeImageHeaderItemModel(presenter.lifecycle3, it))
        }
        // Each entry is added without a null check, unlike the createModel path in
        // ClipListSubscriber, so every list entry yields one model.
        bean.lists?.forEach {
            // Each item is a Card5ItemModel, the model the feed's click hook opens.
            ClipList5PresenterImpl.parseItem(presenter, it).let { m ->
                models.add(m)
            }
        }
        presenter.view.onGetList(models, isRefresh, bean.hasMore())
    }
}
