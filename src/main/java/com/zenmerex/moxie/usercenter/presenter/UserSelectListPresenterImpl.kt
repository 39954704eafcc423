/*
 * Presenter for a user's paged "select" list of cards, mixing server cards with beauty faces
 * stored on the device. loadData fetches a page and, inside the map step, caches the cards in the
 * cards field. When the list belongs to the logged-in user, it picks local faces whose file times
 * fall within that page's time span and merges them in by time. On success, the cursor advances by
 * the server count only. On error, the cached cards are merged with all local faces so the user
 * still sees a list, and hasMore keeps its last value.
 */
package com.zenmerex.moxie.usercenter.presenter

import android.text.TextUtils
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import common.app.module.clip.bean.PageResult
import common.app.module.user.UserApi
import common.framework.base.net.ApiResponse
import common.network.retrofit.RetrofitInstance
import io.reactivex.functions.Function
import java.io.File

open class UserSelectListPresenterImpl protected constructor() : BaseClipListPresenterImpl(null, null, null, false), BaseListContract.Presenter {

    /**
     * Every server card received since the last refresh, in page order; the error path reuses it.
     */
    val cards: MutableList<Card> = ArrayList()
    /**
     * Must be set before loadData runs, since both the request and isCurrentUserList read user_id
     * from it.
     */
    lateinit var clipListParams: ClipListParams

    /**
     * Last hasMore reported by the server, reported again by the error fallback.
     */
    var hasMore = false

    // Merges remote cards and local beauty faces by time, newest first; remote cards without a face are skipped
    fun mergeCards(cards: List<Card>,
                   localBeautyFaces: List<LocalBeautyFaceManager.LocalTargetInfo>): List<Card> {
        val results =
            ArrayList<Card>()
        var i = 0
        var j = 0
        while (i < cards.size && j < localBeautyFaces.size) {
            val card = cards[i]
            val localBeautyFace =
                localBeautyFaces[j]
            val localCreateTime = File(localBeautyFace.targetPath).lastModified()
            // The remote card is older, so the newer local face goes first. Example: card times
            // 900,500 and face times 700,100 give 900,700,500,100. A missing target file has
            // lastModified 0 and therefore sorts last.
            if (card.publishTime < localCreateTime) {
                val path = localBeautyFace.displayPath ?: localBeautyFace.sourcePath
                // createTime is the file time divided by 1000, which turns lastModified
                // milliseconds into seconds; playCount -1 and isLocal mark the card as on-device.
                val localCard = Card(sourceUrl = path, coverUrl = path, localTargetId = localBeautyFace.localTargetId, createTime = localCreateTime / 1000, playCount = -1, videoState = 1, isLocal = true)
                results.add(localCard)
                j++
            } else {
                if (card.faceId != null) {
                    results.add(card)
                }
                i++
            }
        }
        // Faces are used up, so the remaining remote cards are copied over, with the same faceId
        // filter applied.
        while (i < cards.size) {
            val card = cards[i]
            if (card.faceId != null) {
                results.add(card)
            }
            i++
        }
        // Cards are used up, so all remaining local faces are older and are added in order.
        while (j < localBeautyFaces.size) {
            val localBeautyFace =
                localBeautyFaces[j]
            val localCreateTime = File(localBeautyFace.targetPath).lastModified()
            val path = localBeautyFace.displayPath ?: localBeautyFace.sourcePath
            val localCard = Card(sourceUrl = path, coverUrl = path, localTargetId = localBeautyFace.localTargetId, createTime = localCreateTime / 1000, playCount = -1, videoState = 1, isLocal = true)
            results.add(localCard)
            j++
        }
        return results
    }

    override fun loadData(isRefresh: Boolean) {
        val observable = RetrofitInstance.service(UserApi::class.java)
            .getUserSelectList(getCursor(), getPageSize(), clipListParams.getParams().get("user_id") as String? ?: "")
            .map(object : Function<ApiResponse<PageListBean<Card>>, PageResult<Card>?> {
                override fun apply(result: ApiResponse<PageListBean<Card>>): PageResult<Card>? {
                    setTotalCount(result.data!!.totalCount)
                    if (result.data == null || result.data?.lists == null) {
                        return PageResult(0, null, false)
                    }

                    val models = result.data?.lists!!
                    // A refresh drops cached cards before the new page is added; a load-more adds
                    // to them.
                    if (isRefresh) {
                        cards.clear()
                    }

                    cards.addAll(models)

                    // Faces are taken from the page's time span. The lower bound is the oldest
                    // card's time when more pages follow, or 0 on the last page so older faces
                    // land there. The upper bound on the first page is the later of now and the
                    // newest card, which also lets faces newer than every card in.
                    val localBeautyFaces =
                        if (!models.isEmpty() && isCurrentUserList) {
                            LocalBeautyFaceManager.getLocalBeautyFaceByTimestampRange(LongRange(
                                if (result.data?.hasMore() == true) models[models.size - 1].publishTime
                                else 0L,
                                if (getCursor() <= 0)
                                    System.currentTimeMillis().coerceAtLeast(models[0].publishTime)
                                else models[0].publishTime))
                        } else {
                            // With an empty page, local faces are shown only when this is the
                            // first and last page, which avoids duplicating them across pages.
                            if (getCursor() <= 0 && result.data?.hasMore() == false && isCurrentUserList) {
                                LocalBeautyFaceManager.getLocalBeautyFace()
                            } else {
                                arrayListOf()
                            }
                        }

                    val mergeCards =
                        mergeCards(models, localBeautyFaces)
                    // The count passed to PageResult is models.size, not the merged size, so the
                    // server cursor stays correct.
                    hasMore = result.data?.hasMore() ?: false
                    return PageResult<Card>(models.size, mergeCards, hasMore)
                }
            })
        this.subscribe(
            observable,
            object : BaseSubscriber<PageResult<Card>?>(view) {
                override fun onSuccess(result: PageResult<Card>?) {
                    // Moves the paging cursor by the server count placed in PageResult.
                    cursor += result!!.count
                    val datas = ArrayList<CardItemModel>()
                    // onlyCover is set here but not in the error fallback below.
                    val list = result.list?.map { cover -> CardItemModel(cover, isUserDetail = false, onlyCover = true) } ?: emptyList()
                    datas.addAll(list)
                    view.onGetList(datas, isRefresh, result.hasMore)
                }

                // After reporting the failure, the current user's list is rebuilt from the cached
                // cards plus every local face.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onGetFailed(isRefresh, e)
                    if (isCurrentUserList) {
                        val localCards = LocalBeautyFaceManager.getLocalBeautyFace()
                        val mergeCards = mergeCards(cards, localCards)
                        val datas = ArrayList<CardItemModel>()
                        mergeCards.forEach {
                            datas.add(CardItemModel(it, isUserDetail = false))
                        }
                        view.onGetList(datas, isRefresh, hasMore)
                    }
                }
            })
    }
    /**
     * True when no user_id is given or it matches the logged-in user's id; only then are local
     * faces mixed in.
     */
    private val isCurrentUserList: Boolean
        private get() {
            val userId = clipListParams.getParams().get("user_id") as String? ?: ""
            if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, AccountManager.instance().getLoginUserId())) {
                return false
            }
            return true
        }
}
