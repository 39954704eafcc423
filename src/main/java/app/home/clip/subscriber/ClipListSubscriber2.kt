/*
 * Turns one page of the card-list response into list models for the presenter's view. On success
 * it advances presenter.page, puts the optional header model first, converts each JSON entry into
 * a template or clip card model, and passes the list to view.onGetList together with isRefresh and
 * hasMore. On error it calls view.onGetFailed.
 */
package app.home.clip.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.adapter.HomeImageHeaderItemModel
import com.zenmerex.moxie.home.adapter.TemplateCardItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.CardPageListBean
import com.zenmerex.moxie.home.bean.TemplateCardInfo
import com.zenmerex.moxie.home.presenter.ClipListPresenter

class ClipListSubscriber2(private val presenter: ClipListPresenter, private val isRefresh: Boolean, view: BaseListContract.View?) : BaseSubscriber<ApiResult<CardPageListBean>>(view, false) {
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(isRefresh, e)
    }


    override fun onFailed(code: Int, msg: String, config: DialogConfig?) {
        // 408: request timeout, not reported
        if (code != 408) {
            super.onFailed(code, msg, config)
        }
    }
    
    override fun onSuccess(result: ApiResult<CardPageListBean>) {
        // The page counter grows by this response's size, so page 20 plus a size of 10 gives 30;
        // the !! throws before any list is built if data is null.
        presenter.page =
            presenter.page + result.data!!.size

        val list = mutableListOf<CementModel<*>>()
        // The header model, when present, goes first in the list.
        result.data?.header?.let {
            list.add(HomeImageHeaderItemModel(presenter.lifecycle, it))
        }
        result.data?.lists?.forEach {
            // Entries with a goto_group key are dropped; the others are parsed as TemplateCardInfo
            // when they have a template key, and as Card otherwise.
            if (!it.has("goto_group")) {
                if (it.has("template")) {
                    val cardInfo = Gson().fromJson(it, TemplateCardInfo::class.java)
                    list.add(TemplateCardItemModel(cardInfo))
                } else {
                    val item = Gson().fromJson(it, Card::class.java)
                    list.add(HomeClipItemModel(item))
                }
            }
        }

        presenter.view.onGetList(list, isRefresh, result.data?.hasMore() ?: false)

    }
}
