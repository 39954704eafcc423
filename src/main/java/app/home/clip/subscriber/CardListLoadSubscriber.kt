/*
 * Appends the next page of cards to the presenter and reports only the new items to the view as a
 * load-more result.
 */
package app.home.clip.subscriber

import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.presenter.CardListPresenterImpl

class CardListLoadSubscriber(private val presenter: CardListPresenterImpl, view: BaseListContract.View) : BaseSubscriber<Any>(view) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.getView().onGetFailed(true, e)
    }

    override fun onSuccess(data: Any) {
        val bean = data as CardPage

        // page advances by serverListSize, not by the mapped count: page 20 with serverListSize 20
        // becomes 40 even if list is null.
        presenter.page += bean.serverListSize

        val items = bean.list?.map {
            CardItemModel(it, presenter.getSpanCount())
        }.orEmpty()

        presenter.items.addAll(items)

        presenter.hasMore = bean.hasMore

        presenter.getView().onGetList(items, true, bean.hasMore)
    }
}
