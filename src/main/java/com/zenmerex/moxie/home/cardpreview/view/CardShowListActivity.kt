/*
 * Shows a two-column list of card shows for one clip, lets the user switch between two sort
 * orders, and keeps the list in step with delete and like events from EventBus. initView reads the
 * clip id and type from the launching intent and registers for events, and onDestroy unregisters
 * them. The presenter is built from that clip id. A sort change stores orderType, which
 * getReplyCount exposes, and then refreshes the presenter. Publishing goes through a login check,
 * and the publish screen's result (request code 1) either clears or keeps the cached result for
 * this clip and, on success, uploads the chosen image.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Intent
import app.cache.store.FusionResultHelper
import app.card.event.CardShowEvent
import app.cardpreview.callback.CardShowClickHook
import app.cardpreview.callback.CardShowListObserver
import app.cardpreview.callback.PublishActionCallback
import app.cardpreview.callback.PublishSuccessSubscriber
import app.cardpreview.callback.HomeApiProvider
import app.cardpreview.callback.StoreFactory
import app.cardpreview.callback.TitleUpdateSubscriber
import app.comment.IntentResultStore
import app.comment.contract.CommentCountView
import app.home.api.HomeApi
import app.login.LoginGuard
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.base.BaseListActivity
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowListPresenter
import com.zenmerex.pep.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_card_show_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CardShowListActivity : BaseListActivity<CardShowListPresenter>(), CommentCountView {
    /**
     * Created on first use by the HomeApiProvider initializer; only submitShowInfo reads it.
     */
    private val homeService: HomeApi by lazy(HomeApiProvider)

    companion object {}

    /**
     * Lazily built store that initData queries for earlier results of this clip.
     */
    private val localStore: FusionResultHelper by lazy(StoreFactory)
    /**
     * Holds publish-screen results per clip id: stored when that screen is cancelled, removed when
     * it succeeds.
     */
    val resultHandler = IntentResultStore()
    /**
     * Set from the intent in initView, and reading it before then throws; initPresenter reads it,
     * so the presenter can only be built after that assignment.
     */
    lateinit var clipId: String
    /**
     * 1 selects the makeup title and 2 the clothes title; any other value leaves the title as laid
     * out.
     */
    var clipType: Int = 1
    var hasData = false

    // 内容排序方式
    var orderType = 1

    /**
     * Exposes the current sort order, as stored by setOrderType, through the reply count accessor.
     */
    override fun getReplyCount(): Int = orderType

    override fun getColsNum(): Int = 2

    /**
     * Reports the adapter's current item count.
     */
    override fun getCommentCount(): Int = adapter.itemCount

    override fun getLayoutRes(): Int = R.layout.activity_card_show_list

    override fun initPresenter(): CardShowListPresenter = CardShowListPresenter(clipId, this, this.lifecycle)

    override fun getLastItemId(): String = ""

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(CardShowClickHook(this@CardShowListActivity, CementViewHolder::class.java))
    }

    override fun initData() {
        super.initData()
        // The store lookup runs on an IO thread. The boolean, true when any result exists for this
        // clip type and id, reaches CardShowListObserver on the main thread.
        Observable.create<Boolean> {
            it.onNext(localStore.findResultsByClip(clipType, clipId).isNotEmpty())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CardShowListObserver(this))

    }
    override fun initEvent() {
        hotOrderTv.setOnClickListener { setOrderType(1) }
        timeOrderTv.setOnClickListener { setOrderType(2) }
        // Publishing starts only through the login check, which hands control to
        // PublishActionCallback.
        publishShowImg.setOnClickListener { LoginGuard.checkLogin(this@CardShowListActivity, PublishActionCallback(this@CardShowListActivity)) }
        backImg.setOnClickListener { finish() }
    }

    val disposables = CompositeDisposable()
    override fun initView() {
        EventBus.getDefault().register(this)
        // Both ids are required extras; a missing one throws here before the base setup runs.
        this.clipId = intent.getStringExtra("key_clip_id")!!
        val publishUserId: String = intent.getStringExtra("key_publish_card_user_id")!!
        this.clipType = intent.getIntExtra("key_clip_type", 1)
        var clipName = intent.getStringExtra("KEY_CLIP_NAME")
        // clipId is assigned before the base setup, so later steps that read it find it set.
        super.initView()

        when (clipType) {
            1 -> {
                titleTv.text = getString(R.string.buyer_show_makeup_title)
            }
            2 -> {
                titleTv.text = getString(R.string.buyer_show_clothes_title)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun receiveCardShowEvent(data: CardShowEvent?) {
        // Type 1 removes a show from the list and type 2 updates its like state; a null event or
        // any other type is ignored.
        data ?: return
        when (data.type) {
            1 -> {
                val showData = data.data as CardShow?
                if (showData != null) {
                    val list = ArrayList<CardShowItemModel>()
                    // Every adapter model is cast to CardShowItemModel, so the list must hold only
                    // those.
                    for (m in adapter.dataModels) {
                        list.add(m as CardShowItemModel)
                    }
                    // Matches the comment id against the event's show id. If several match, only
                    // the first is removed, and no match leaves the list unchanged.
                    val targetPosition = list.filter { it.comment.commentId == showData.showId }
                    if (targetPosition.isNotEmpty()) {
                        adapter.removeModel(targetPosition[0])
                    }
                }
            }
            2 -> {
                val cardShow = data.data as CardShow?
                if (cardShow != null) {
                    val list = ArrayList<CardShowItemModel>()
                    for (m in adapter.dataModels) {
                        list.add(m as CardShowItemModel)
                    }
                    // When no item matches, the handler returns without touching the adapter.
                    val targetPosition = list.firstOrNull { it.comment.commentId == cardShow.showId } ?: return
                    targetPosition.comment.likeCount = cardShow.likeCount
                    targetPosition.comment.isLike = cardShow.isLike
                    // Only the changed item is refreshed rather than the whole list.
                    adapter.notifyDataChanged(targetPosition)
                }

            }
        }

    }

    // Its property makes a JVM method of the same name.
    @JvmName("setOrderTypeValue")
    private fun setOrderType(orderType: Int) {
        // Tapping the already selected tab does nothing, so no extra refresh is made.
        if (orderType == this.orderType) return
        // Both tabs are reset first so exactly one shows as selected for orders 1 and 2. Any other
        // value leaves both unselected but is still stored.
        hotOrderTv.setTextColor(resources.getColor(R.color.card_show_order_txt_unsel_color))
        hotOrderTv.background = null
        timeOrderTv.setTextColor(resources.getColor(R.color.card_show_order_txt_unsel_color))
        timeOrderTv.background = null
        when (orderType) {
            1 -> {
                hotOrderTv.setTextColor(resources.getColor(R.color.card_show_order_txt_sel_color))
                hotOrderTv.background = resources.getDrawable(R.drawable.bg_card_show_order_txt_sel)
            }
            2 -> {
                timeOrderTv.setTextColor(resources.getColor(R.color.card_show_order_txt_sel_color))
                timeOrderTv.background = resources.getDrawable(R.drawable.bg_card_show_order_txt_sel)
            }
        }
        // Stored before the refresh so getReplyCount already returns the new order while the
        // presenter reloads.
        this.orderType = orderType
        presenter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 晒单成功, 清除结果缓存
                    resultHandler.removeResult(clipId)
                    if (data != null) {
                        // Both extras are required once data is present; a missing one throws.
                        val clipName = data.getStringExtra("result_content")!!
                        val imgPath = data.getStringExtra("result_img_path")!!
                        // Uploads the image for this clip and passes the outcome, with the
                        // returned name, to TitleUpdateSubscriber.
                        val flow = ImageUploadManager.getCardShowGuid(imgPath, clipId)
                        flow.toFlowable().subscribe(TitleUpdateSubscriber(this, clipName))
                    }
                }
                // A cancelled result is stored under this clip id even when the intent is null.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 晒单返回, 暂存晒单结果
                    resultHandler.storeResult(clipId, data)
                }
            }
            else -> Unit
        }
    }


    /**
     * Sends the new show for this clip through the home API; PublishSuccessSubscriber handles the
     * response.
     */
    fun submitShowInfo(showName: String, imgPath: String) {
        val flow = homeService.createShowSimple(clipId, showName, imgPath)
        PublishSuccessSubscriber(this).also { ApiRequests.send(flow, it) }
    }

}
