/*
 * Adapts the shared clip list to search results, where a keyword drives the query and a tapped
 * card opens its preview page. A fresh result from SearchClipListPresenterImpl also passes the
 * presenter's user matches up to SearchActivity. The keyword path writes into params and then
 * refreshes, so the presenter is expected to read the same params object it was built with.
 */
package com.zenmerex.moxie.search.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.search.presenter.SearchClipListPresenterImpl
import app.fusion.clip.Statistics

class SearchClipListFragment : BaseClipListFragment() {

    companion object {
        /**
         * Packs the list params under "params" and the source page under "clip_from_path" in the
         * fragment arguments.
         */
        fun newInstance(clipListParams: ClipListParams, clipFromPath: Statistics.PageSource): SearchClipListFragment {
            val fragment = SearchClipListFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("params", clipListParams)
                putSerializable("clip_from_path", clipFromPath)
            }
            return fragment
        }
    }

    /**
     * Of the passed arguments, only the card is used; the view and text arguments are ignored.
     * "search" is passed to CardPreviewActivity.start along with clipFromPath and the card's id,
     * preview image URL and log map.
     */
    override fun onCardSelected(card: Card, cover: ImageView?, coverUri: String?, cardEnTitle: TextView?, cardEnTitleText: String?, cardName: TextView?, cardName1: String?) {
        // 搜索列表使用卡片详情页
        context?.let {
            // Fills in an empty User when the card has none, so the card never carries a null user
            // from this point.
            if (card.user == null) {
                card.user = User()
            }
            CardPreviewActivity.start(it, clipFromPath, card.clipId, card.previewImgUrl, card.logMap, "search")
        }
    }

    /**
     * Stores the keyword in the shared params map and reloads; params!! throws if no params were
     * set.
     */
    override fun applyKeyword(keyword: String) {
        params!!.params.set("keyword", keyword)
        refresh()
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Turns off refreshEnable for this list.
        refreshEnable(false)
    }

    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(dataList, isRefresh, hasMore)
        // Acts only on refresh results, only while the activity is alive and only when it is a
        // SearchActivity. It forwards the presenter's page2 and userList to showUserSearchResult.
        if (isRefresh && activity?.isFinishing == false && activity is SearchActivity) {
            (presenter as SearchClipListPresenterImpl).let {
                (activity as SearchActivity).showUserSearchResult(it.page2, it.userList)
            }
        }
    }

    /**
     * Builds the presenter on the same params object that applyKeyword later changes.
     */
    override fun initPresenter(): SearchClipListPresenterImpl {
        return SearchClipListPresenterImpl(params!!, lifecycle, this)
    }
}
