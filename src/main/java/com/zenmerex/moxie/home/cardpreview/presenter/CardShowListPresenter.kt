/*
 * Pages a clip's show list, picking the endpoint from the view's reply count at the moment each
 * request is built. refresh zeroes page and uses the refresh subscriber, while loadMore keeps page
 * and uses the paging one.
 */
package com.zenmerex.moxie.home.cardpreview.presenter

import androidx.lifecycle.Lifecycle
import app.comment.contract.CommentCountView
import app.card.preview.subscriber.CardShowListRefreshSubscriber
import app.card.preview.subscriber.CardShowListSubscriber
import app.card.preview.subscriber.LegacyCommentApiProvider
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter

class CardShowListPresenter(
    private val clipId: String,
    val view: CommentCountView,
    lifecycle: Lifecycle
) : BasePresenter(lifecycle),
    BaseListContract.Presenter {

    var page = 0
    private val homeService by lazy(LegacyCommentApiProvider)

    override fun loadMore() {
        subscribe(
            when (view.getReplyCount()) {
                1 -> homeService.getHotShowPage(page, clipId)
                2 -> homeService.getLastShow(page, clipId)
                else -> homeService.getHotShowPage(page, clipId)
            }, CardShowListSubscriber(this, view)
        )
    }

    override fun refresh() {
        page = 0
        subscribe(
            when (view.getReplyCount()) {
                1 -> homeService.getHotShowPage(page, clipId)
                2 -> homeService.getLastShow(page, clipId)
                else -> homeService.getHotShowPage(page, clipId)
            }, CardShowListRefreshSubscriber(this, view)
        )
    }

    companion object {
    }
}
