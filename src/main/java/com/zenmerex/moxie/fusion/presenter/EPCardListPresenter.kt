/*
 * Loads pages of cards from the shared fusion service, filtered by a settable source type. Each
 * response is turned into the CardListResult that the base card list presenter consumes.
 */
package com.zenmerex.moxie.fusion.presenter

import com.zenmerex.moxie.home.presenter.CardListPresenterImpl
import base.app.feature.card.result.CardListResult
import base.app.feature.editor.api.FusionService
import base.network.service.retrofit.instance.RetrofitInstance
import io.reactivex.Flowable

class EPCardListPresenter : CardListPresenterImpl() {
    /**
     * Sent with every request, so set it before the list loads; it starts at 0.
     */
    var sourceType = 0
    override fun loadCardList(categoryId: String, cutId: Int, cutOffset: Int): Flowable<CardListResult> =
        fusionService.getCardList(sourceType, categoryId, cutId, cutOffset)
            .map {
                // A response with no data becomes an empty result with no further pages. A null
                // list inside the data gives a count of 0.
                it.data?.let { pageListBean ->
                    CardListResult(
                        pageListBean.lists?.size ?: 0,
                        pageListBean.lists,
                        pageListBean.hasMore(),
                    )
                } ?: CardListResult(0, null, false)
            }

    companion object {
        val fusionService: FusionService = RetrofitInstance.service(FusionService::class.java)
    }
}
