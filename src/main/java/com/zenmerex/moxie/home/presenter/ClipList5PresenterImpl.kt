/*
 * Paged clip-list presenter with a five-column style of card. It fetches through the base URL
 * paging with a ClipList5Subscriber, which builds each item through the static parseItem. Every
 * item JSON is parsed as a Card and wrapped in a Card5ItemModel, with no check of its keys.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.clip.subscriber.ClipList5Subscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.Card5ItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams

open class ClipList5PresenterImpl constructor(private val params3: ClipListParams, var lifecycle3: Lifecycle, iView: BaseListContract.View) : BaseClipListPresenterImpl(params3, lifecycle3, iView, false) {
    override fun fetch(isRefresh: Boolean) {
        val request = ApiClient.create(HomeApi::class.java).getPageByUrl(params3.url, params3.params, getPage(), getPageSize())
        subscribe(request, ClipList5Subscriber(this, isRefresh, getView()))
    }

    private fun createCard5Model(json: JsonObject): CementModel<*> {
        // No key is checked, so an item that is not a clip card still parses as a Card with its
        // missing fields left unset.
        val card = Gson().fromJson<Card>(json, Card::class.java)
        return Card5ItemModel(card)
    }

    companion object {

        // lets the list subscriber build item models
        @JvmStatic
        fun parseItem(presenter: ClipList5PresenterImpl, json: JsonObject): CementModel<*> {
            return presenter.createCard5Model(json)
        }
    }
}
