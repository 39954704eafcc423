/*
 * Turns a card page response into list models for ClipList6Presenter: an optional new-soon header
 * followed by one Card6ItemModel per entry.
 */
package app.home.clip.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.Card6ItemModel
import com.zenmerex.moxie.home.adapter.HomeNewSoonHeaderItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.CardPageListBean
import com.zenmerex.moxie.home.presenter.ClipList6Presenter

class ClipList6Subscriber(private val presenter: ClipList6Presenter, private val isRefresh: Boolean, view: BaseListContract.View) : BaseSubscriber<Any>(view,false) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(isRefresh, e)
    }

    /**
     * Code 408 skips the base failure handling.
     */
    override fun onFailed(code: Int, message: String, config: DialogConfig?) {
        if (code == 408) null else super.onFailed(code, message, config)
    }

    override fun onSuccess(data: Any) {

        val bean = (data as ApiResult<*>).data as CardPageListBean
        // Only page is updated here; this presenter gets no count or filterKey.
        presenter.page += bean.size
        val models = ArrayList<CementModel<*>>()

        bean.newSoonHeaderInfo?.let {
            models.add(HomeNewSoonHeaderItemModel(it))
        }
        // Each entry is deserialized by Gson into a Card, and a null lists adds no items, leaving
        // at most the header.
        models.addAll(bean.lists?.map {
               Card6ItemModel(Gson().fromJson(it,Card::class.java))
           }.orEmpty())
        // hasMore comes from the bean, and isRefresh is passed through unchanged.
        presenter.view.onGetList(models, isRefresh, bean.hasMore())
    }
}
