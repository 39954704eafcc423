/*
 * Handles a refresh response by appending the cards to the presenter's items and sending the whole
 * items list to the view, with false as the second argument.
 */
package app.home.clip.subscriber

import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.presenter.CardListPresenterImpl

class CardListRefreshSubscriber(private val presenter: CardListPresenterImpl, view: BaseListContract.View) : BaseSubscriber<Any>(view) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.getView().onGetFailed(false, e)
    }

    override fun onSuccess(data: Any) {
        val result = data as CardPage
        presenter.page += result.serverListSize
        // presenter.items is not cleared here, so the view receives whatever it held before plus
        // this page.
        presenter.items.addAll(result.list?.map {
            CardItemModel(it, presenter.getSpanCount())
        }.orEmpty())
        presenter.hasMore = result.hasMore
        presenter.getView().onGetList(presenter.items, false, result.hasMore)
    }
}
