/*
 * Base presenter for paged clip lists that load from a configurable URL and turn each returned
 * JSON item into a list model. refresh resets page to 0 and loadMore keeps it, and both call
 * fetch, which sends the current page and a fixed size of 20 to getPageByUrl and hands the result
 * to a ClipListSubscriber along with the view. Nothing here advances page, so the next page index
 * must be written back through setPage. Subclasses override fetch to use their own subscriber but
 * share this paging state and its accessors.
 */
package com.zenmerex.moxie.home.presenter

import androidx.lifecycle.Lifecycle
import app.home.api.HomeApi
import app.home.clip.subscriber.ClipListSubscriber
import app.home.clip.subscriber.GotoGroupItemListType
import app.home.ui.NetworkCardModel
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.adapter.HomeGotoGroupItemModel
import com.zenmerex.moxie.home.adapter.TemplateCardItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.bean.TemplateCardInfo

open class BaseClipListPresenterImpl constructor(private val params: ClipListParams, var lifecycle: Lifecycle, @JvmField val view: BaseListContract.View, var fullSpan: Boolean) :
        BasePresenter(lifecycle), BaseListContract.Presenter {
    private val pageSize = 20
    @JvmField var page = 0
    @JvmField var filterKey: String? = null
    @JvmField var count = 0

    fun setCount(count: Int) {
        this.count = count
    }

    fun setPage(page: Int) {
        this.page = page
    }

    override fun loadMore() {
        fetch(false)
    }

    open fun fetch(isRefresh: Boolean) {
        // page is sent exactly as stored, so a loadMore before any setPage asks for page 0 again.
        val request = ApiClient.create(HomeApi::class.java).getPageByUrl(params.url, params.params, page, pageSize)
        subscribe(request, ClipListSubscriber(this, isRefresh, view))
    }

    fun getPageSize(): Int {
        return pageSize
    }

    override fun refresh() {
        // Resetting before fetch makes a refresh always ask for the first page, whatever loadMore
        // calls came before.
        page = 0
        fetch(true)
    }

    fun getPage(): Int {
        return page
    }


    fun getFilterKey(): String? {
        return filterKey
    }

    fun setFilterKey(filterKey: String?) {
        this.filterKey = filterKey
    }

    /**
     * The keys are tested in a fixed order and the first match wins. A JSON with both "template"
     * and "network" becomes a TemplateCardItemModel, and one with none of the three keys is parsed
     * as a plain Card.
     */
    fun createModel(json: JsonObject): CementModel<*> {
        return if (json.has("goto_group")) {
            val list = Gson().fromJson<List<HomeGotoGroupItem>>(json.get("goto_group"), GotoGroupItemListType().type)
            // A missing title becomes the empty string, not null, so HomeGotoGroupItemModel always
            // gets a String.
            val title = if (json.has("goto_group_title")) json.get("goto_group_title").asString else ""
            HomeGotoGroupItemModel(list, title)
        } else if (json.has("template")) {
            val templateCardInfo = Gson().fromJson(json, TemplateCardInfo::class.java)
            TemplateCardItemModel(templateCardInfo)
        } else if (json.has("network")) {
            val card = Gson().fromJson(json, NetworkCard::class.java)
            NetworkCardModel(card)
        } else {
            val card = Gson().fromJson(json, Card::class.java)
            // fullSpan chooses the layout for plain cards only: false gives CardItemModel with the
            // avatar flag from params, and true gives HomeClipItemModel.
            if (!fullSpan) CardItemModel(card, showAvatar = params.isShowAvatar)

            else HomeClipItemModel(card)
        }
    }

    fun getCount(): Int {
        return count
    }

    fun getView(): BaseListContract.View {
        return view
    }

}
