/*
 * Paged clip-list presenter that uses a four-column style of card: it fetches through the shared
 * URL paging with a ClipList4Subscriber. That subscriber builds each item through the static
 * parseItem, which turns the item JSON into a Card4ItemModel. The bean type is chosen by the first
 * of the keys "network", "goto_group", "template", "goto" or "user" present in the JSON. A JSON
 * with none of them, or a goto group with no entries, yields null.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.clip.subscriber.ClipList4Subscriber
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.Card4ItemModel
import com.zenmerex.moxie.home.bean.BaseMakeupCard
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.bean.GotoGroupCard
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.bean.TemplateCardInfo
import com.zenmerex.moxie.home.bean.TopicCard

open class ClipList4PresenterImpl constructor(private val params2: ClipListParams, var lifecycle2: Lifecycle, view: BaseListContract.View) :
        BaseClipListPresenterImpl(params2, lifecycle2, view, false) {
    override fun fetch(isRefresh: Boolean) {
        // Paging state lives in the base class and is read through getPage and getPageSize, which
        // is why this override needs no state of its own.
        val request = ApiClient.create(HomeApi::class.java).getPageByUrl(params2.url, params2.params, getPage(), getPageSize())
        subscribe(request, ClipList4Subscriber(this, isRefresh, getView()))
    }

    private fun createCard4Model(json: JsonObject): CementModel<*>? {
        // Every branch gives a BaseMakeupCard or null, so one Card4ItemModel constructor serves
        // all the card kinds.
        val baseCard: BaseMakeupCard? = when {
            json.has("network") -> {
                Gson().fromJson<NetworkCard>(json, NetworkCard::class.java)
            }
            json.has("goto_group") -> {
                val gotoCard = Gson().fromJson<GotoGroupCard>(json, GotoGroupCard::class.java)
                // Only the first group entry is used for the preview image, search key and mask;
                // an empty group gives no item.
                val first = gotoCard.group.getOrNull(0)
                if (first == null) null else {
                    gotoCard.previewImgUrl = first.img
                    gotoCard.searchKey = first.text
                    gotoCard.mask = first.mask
                    gotoCard
                }
            }
            json.has("template") -> {
                Gson().fromJson<TemplateCardInfo>(json, TemplateCardInfo::class.java)
            }
            // "goto" is tested after "goto_group", so only items without a group become TopicCard.
            json.has("goto") -> {
                Gson().fromJson<TopicCard>(json, TopicCard::class.java)
            }
            json.has("user") -> {
                Gson().fromJson<Card>(json, Card::class.java)
            }
            else -> {
                null
            }
        }

        // Returning null instead of a model leaves the caller to drop items that match none of the
        // keys.
        return if (baseCard != null) Card4ItemModel(baseCard) else null
    }

    companion object {

        // lets the list subscriber build item models
        @JvmStatic
        fun parseItem(presenter: ClipList4PresenterImpl, json: JsonObject): CementModel<*>? {
            return presenter.createCard4Model(json)
        }
    }
}
