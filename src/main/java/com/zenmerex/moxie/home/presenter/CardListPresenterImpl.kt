/*
 * Presenter for a category's card list that keeps the loaded CardItemModels in memory and pages
 * through getCards by category id. refresh clears items, sets hasMore to true and page to 0, then
 * subscribes with CardListLoadSubscriber, while loadMore keeps the state and uses
 * CardListRefreshSubscriber. The subscribers read and write page and hasMore through the companion
 * accessors. While registered on EventBus between onCreate and onDestroy, the presenter drops
 * deleted clips from items and pushes the shortened list straight to the view.
 */
package com.zenmerex.moxie.home.presenter

import app.api.ApiResult
import app.clip.event.ClipDeletedEvent
import app.home.api.HomeApi
import app.home.clip.subscriber.CardListLoadSubscriber
import app.home.clip.subscriber.CardListRefreshSubscriber
import app.home.clip.subscriber.CardPage
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.bean.Card
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CardListPresenterImpl protected constructor(private val categoryId: String, private val view: BaseListContract.View) :
        BasePresenter(null), BaseListContract.Presenter {
    private var pageSize = 20
    var page = 0
    var hasMore = false
    /**
     * Shared with the subscribers and with onClipDeleted, which removes entries in place, so this
     * list is what the view is redrawn from after a deletion.
     */
    var items: MutableList<CardItemModel> = ArrayList()

    open fun getSpanCount(): Int {
        return 1
    }

    fun getView(): BaseListContract.View {
        return view
    }

    override fun refresh() {
        page = 0
        items.clear()
        // hasMore is set optimistically before the first page answers; the subscriber can then
        // correct it through setHasMore.
        hasMore = true
        subscribe(requestCards(categoryId, page, pageSize), CardListLoadSubscriber(this, view))
    }

    override fun loadMore() {
        subscribe(requestCards(categoryId, page, pageSize), CardListRefreshSubscriber(this, view))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipDeleted(event: ClipDeletedEvent) {
        val clipId = event.clipId
        val clipType = event.clipType
        val isLocalClip = event.isLocalClip
        val iterator = items.iterator()
        var removeCount = 0
        while (iterator.hasNext()) {
            val card = iterator.next().card
            // A card matches only when it has the same id and the same local or remote kind as the
            // event, so a local and a remote clip that share an id are never confused.
            if (card.isLocalClip && isLocalClip && clipId == card.clipId) {
                removeCount++
                iterator.remove()
            } else if (!card.isLocalClip && !isLocalClip && clipId == card.clipId) {
                removeCount++
                iterator.remove()
            }
        }
        // keep the paging offset in step with the removed items
        page = page - removeCount
        // The list is re-sent with true even when nothing was removed, so every deletion event
        // redraws the view.
        view.onGetList(items, true, hasMore)
    }

    override fun onCreate() {
        // The check stops a second onCreate from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    open fun requestCards(categoryId: String, page: Int, pageSize: Int): Flowable<CardPage> {
        // Each ApiResult is reduced to a CardPage before it reaches a subscriber, so subscribers
        // never see the raw response.
        return ApiClient.create(HomeApi::class.java).getCards(categoryId, page, pageSize).map { parseResponse(it) }
    }

    companion object {

        // accessors used by the list subscribers
        @JvmStatic
        fun getPage(presenter: CardListPresenterImpl): Int {
            return presenter.page
        }

        @JvmStatic
        fun setHasMore(presenter: CardListPresenterImpl, hasMore: Boolean) {
            presenter.hasMore = hasMore
        }

        @JvmStatic
        fun setPage(presenter: CardListPresenterImpl, page: Int) {
            presenter.page = page
        }

        private fun parseResponse(it: ApiResult<*>): CardPage {
            // A missing data payload becomes an empty CardPage with hasMore false, which ends
            // paging. Otherwise the count is the size of lists, or 0 when lists is null, and
            // hasMore comes from the bean, so 20 cards give CardPage(20, lists, hasMore()).
            val listBean = it.data as PageListBean<Card>?
            return if (listBean == null) CardPage(0, null, false) else CardPage(listBean.lists?.size
                    ?: 0, listBean.lists, listBean.hasMore())
        }
    }
}
