/*
 * Shows a bottom-sheet preview of one clip, built from a CardDetail passed in the fragment
 * arguments, with close, share and collect buttons above a one-column list of header models.
 * initData creates the presenter and checks the local store for saved results of this clip on an
 * io thread, then hands the yes/no answer to an observer on the main thread. bindCardDetail fills
 * the list. For a live clip it adds image and user headers; for a removed clip it adds a single
 * removed-clip header, and in both cases it sets up the collect button. Collect and uncollect
 * requests go to the clip API through loadCardPreview, and the companion functions let outside
 * callback classes reach this dialog's state.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.cardpreview.callback.CardCommentClickHook
import app.cardpreview.callback.CardLikeSubscriber
import app.cardpreview.callback.CardPreviewDialogObserver
import app.cardpreview.callback.CardPreviewLikeCallback2
import app.cardpreview.callback.MiniDialogHeaderCallback
import app.cardpreview.callback.NewInstanceProvider
import app.cardpreview.callback.RadarApiProvider
import app.cardpreview.item.RemovedClipModel
import app.clip2.ClipApi
import app.comment.IntentResultStore
import app.comment.contract.CommentView
import app.fusion.clip.Statistics
import app.login.LoginGuard
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.bean.CardPreImgData
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter
import com.zenmerex.moxie.share.view.ShareActivity
import com.zenmerex.pep.R
import java.util.HashMap

class CardPreviewMiniDialog : RoundBottomSheetDialogFrag(), CommentView {

    /**
     * The API client is built only on first access; RadarApiProvider, as the lazy initializer,
     * decides what is returned.
     */
    private val clipServiceLazy = lazy(RadarApiProvider)
    private val clipService: ClipApi
        get() = clipServiceLazy.value

    /**
     * Read only inside queryCollected, which runs on an io thread, so the store is first created
     * off the main thread.
     */
    private val collectStoreLazy = lazy(NewInstanceProvider)

    /**
     * Exposed through getDisposables for the callback classes; this class adds nothing to it
     * itself.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    private lateinit var closeImg: ImageView
    lateinit var collectImg: ImageView
    private lateinit var shareImg: ImageView
    private lateinit var recyclerView: LoadMoreRecyclerView

    private lateinit var adapter: SimpleCementAdapter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Each of these three models is assigned in only one branch of bindCardDetail, so reading one
     * that the other branch was taken for throws UninitializedPropertyAccessException.
     */
    private lateinit var cardRemovedItemModel: RemovedClipModel
    lateinit var cardPreImgHeaderItemModel: CardPreImgHeaderItemModel
    private lateinit var cardPreUserHeaderItemModel: CardPreUserHeaderItemModel

    /**
     * Assigned only for a live clip in bindCardDetail; the share click checks isInitialized before
     * touching it.
     */
    private lateinit var card: Card
    private val inputHelper = IntentResultStore()
    lateinit var cardDetail: CardDetail
    private lateinit var presenter: CardPreviewPresenter

    private val previewListener = MiniDialogHeaderCallback(this)

    override fun getLayoutResId(): Int = R.layout.activity_card_preview_mini

    override fun initData() {

        // Without arguments the dialog dismisses itself. With arguments, the Parcelable under
        // KEY_CARD_DETAIL must be present, or the !! throws NullPointerException.
        arguments?.let { arguments ->
            cardDetail = arguments.getParcelable(KEY_CARD_DETAIL)!!
            presenter = CardPreviewPresenter(cardDetail.clipId, lifecycle, this)
            // The Boolean is true when the store holds at least one result for this type and clip
            // id, and CardPreviewDialogObserver receives it on the main thread.
            io.reactivex.Observable.create<Boolean> { emitter ->
                queryCollected(emitter)
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CardPreviewDialogObserver(this))
        } ?: dismiss()
    }


    /**
     * Reads closeImg, shareImg and adapter, so initViews must already have assigned them.
     */
    override fun initEvent() {
        closeImg.setOnClickListener {
            VdsAgent.clickOn(it)
            dismiss()
        }
        shareImg.setOnClickListener {
            VdsAgent.clickOn(it)
            // Share does nothing until bindCardDetail has built card, or when the fragment has no
            // activity or it is finishing, because requireActivity throws on a detached fragment.
            if (!::cardDetail.isInitialized || !::card.isInitialized || activity == null || requireActivity().isFinishing) {
                return@setOnClickListener
            }
            // Analytics extras for the share screen; clip_name is left out when the title is null.
            val map = HashMap<String, Any>()
            map["clip_id"] = cardDetail.clipId
            map["clip_type"] = cardDetail.type.toString()
            card.title?.let { title ->
                map["clip_name"] = title
            }
            map["source"] = "mini_clip"
            ShareActivity.launch(requireActivity(), "clip", cardDetail.clipId, "mini_profile", map)
        }
        // A single hook on CementViewHolder covers comment clicks from every item type in the
        // list.
        adapter.addEventHook(CardCommentClickHook(this, CementViewHolder::class.java))
    }

    override fun initViews() {
        closeImg = rootView.findViewById(R.id.closeImg)
        collectImg = rootView.findViewById(R.id.collectImg)
        shareImg = rootView.findViewById(R.id.shareImg)
        recyclerView = rootView.findViewById(R.id.recyclerview)
        adapter = FilterCementAdapter()
        // The load-more footer is as wide as the screen and 200dp tall, converted to pixels.
        adapter.setLoadMoreModel(LoadMoreItemModel(UIUtil.getScreenWidth(), UIUtil.dip2px(200f)))
        // One span, so the grid lays items out as a single vertical list.
        layoutManager = GridLayoutManager(context, 1).apply {
            canScrollVertically()
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }


    /**
     * A refresh adds the models and sets the more-data flag. A paged load appends through
     * addDataList and then ends the recycler's load-more state.
     */
    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        if (isRefresh) {
            adapter.addModels(dataList)
            adapter.setHasMore(hasMore)
        } else {
            adapter.addDataList(dataList, hasMore)
            recyclerView.setLoadMoreComplete()
        }
    }

    override fun showToast(content: String) {
        Toaster.show(content, Toaster.LENGTH_SHORT)
    }

    override fun onGetFailed(isRefresh: Boolean, thr: Throwable?) {

    }

    override fun showCommentItem(commentItemModel: CommentItemModel) {
    }

    override fun showComment(comment: Comment) {
    }

    override fun showReply(subCommentId: String, commentItemModel: CommentItemModel) {
    }

    override fun deleteComment(comment: Comment) {
    }

    override fun likeComment(comment: Comment) {
    }

    override fun getLastItemId(): String {
        return ""
    }

    fun bindCardDetail(refresh: Boolean) {
        // Does nothing when the fragment has no context.
        context?.let { context ->
            if (!cardDetail.isClipRemoved) {
                // Views are tracked only for clips that are not removed.
                Statistics.trackClipView(
                    "mini_clip",
                    Statistics.ClipInfo(cardDetail.clipId, cardDetail.title, cardDetail.type.toString()),
                    Statistics.PageSource.OTHER.desc,
                    false,
                    null,
                    null
                )
                // Copies the detail fields the card needs; the other positional fields get fixed
                // zero, null, empty or false values.
                card = Card(
                    cardDetail.purikura,
                    cardDetail.title,
                    cardDetail.name,
                    0,
                    0,
                    cardDetail.refId,
                    cardDetail.resId,
                    null,
                    0,
                    cardDetail.clipId,
                    cardDetail.clipSource,
                    0L,
                    cardDetail.status,
                    null,
                    null,
                    "",
                    false,
                    cardDetail.isLike,
                    cardDetail.removedTitle,
                    cardDetail.removedDesc,
                    "",
                    verifyFace = cardDetail.verifyFace,
                    hasHeadWear = cardDetail.hasHeadWear,
                    makeupIntensity = cardDetail.makeupIntensity,
                    makeupColor = cardDetail.makeupColor,
                    makeupLipstick = cardDetail.makeupLipstick,
                    clothEntry = cardDetail.clothEntry
                )
                cardDetail.previewImgUrl?.let {
                    card.previewImgUrl = it
                }
                card.type = cardDetail.type

                cardPreImgHeaderItemModel = CardPreImgHeaderItemModel(context, null, previewListener, true)
                adapter.addHeader(cardPreImgHeaderItemModel)

                // For a live clip previewImgUrl must be non-null; otherwise this !! throws even
                // though the copy above skipped null.
                val img = cardDetail.previewImgUrl!!
                val listPreImg = arrayListOf<CardPreImgData>()
                listPreImg.add(CardPreImgData(img))
                // Replaces any existing preImgData with a one-element list holding the preview
                // URL, for example [CardPreImgData(url)].
                cardDetail.preImgData = listPreImg

                // Runs after preImgData is replaced, so the header receives the one-image list.
                cardPreImgHeaderItemModel.setCardDetail(cardDetail)

                cardPreUserHeaderItemModel = CardPreUserHeaderItemModel(
                    context, card, cardDetail, inputHelper, true
                )
                adapter.addHeader(cardPreUserHeaderItemModel)

                refreshCollectButton()
            } else {
                // For a removed clip, share is hidden and disabled. The collect button stays only
                // when isLike is true, which matches the click condition in refreshCollectButton.
                cardRemovedItemModel = RemovedClipModel(cardDetail)
                adapter.addHeader(cardRemovedItemModel)
                shareImg.visibility = View.GONE
                shareImg.isEnabled = false
                if (cardDetail.isLike) {
                    refreshCollectButton()
                } else {
                    collectImg.visibility = View.GONE
                    collectImg.isEnabled = false
                }
            }
        }
    }

    /**
     * Sets the selected or plain icon from isLike and installs a fresh click listener, replacing
     * any earlier one; a click goes through the login check before CardPreviewLikeCallback2 runs.
     */
    private fun refreshCollectButton() {
        if (cardDetail.isLike) {
            collectImg.setImageResource(R.drawable.icon_card_preview_mini_like_sel)
        } else {
            collectImg.setImageResource(R.drawable.icon_card_preview_mini_like)
        }
        collectImg.setOnClickListener {
            VdsAgent.clickOn(it)
            // A live clip always accepts the click; a removed clip accepts it only while liked, so
            // a removed clip with isLike false ignores the click.
            if (!cardDetail.isClipRemoved || cardDetail.isLike) {
                LoginGuard.checkLogin(requireActivity(), CardPreviewLikeCallback2(this))
            }
        }
    }

    /**
     * refresh true sends collectClip and false sends uncollectClip; both results go to
     * CardLikeSubscriber together with skipRefresh.
     */
    fun loadCardPreview(refresh: Boolean, skipRefresh: Boolean) {
        if (refresh) {
            com.galravan.radar.core.api.ApiRequests.send(
                clipService.collectClip(cardDetail.clipId, cardDetail.type),
                CardLikeSubscriber(this, skipRefresh)
            )
        } else {
            com.galravan.radar.core.api.ApiRequests.send(
                clipService.uncollectClip(cardDetail.clipId, cardDetail.type),
                CardLikeSubscriber(this, skipRefresh)
            )
        }
    }

    /**
     * Emits exactly one value and then completes, so the observer gets a single answer.
     */
    private fun queryCollected(emitter: io.reactivex.ObservableEmitter<Boolean>) {
        val store = collectStoreLazy.value
        val dataList = store.findResultsByClip(cardDetail.type, cardDetail.clipId)
        emitter.onNext(dataList.isNotEmpty())
        emitter.onComplete()
    }

    companion object {
        const val KEY_CARD_DETAIL = "KEY_CARD_DETAIL"

        // Accessors for the helper callbacks that work on this dialog's private state.
        fun bindCardDetail(dialog: CardPreviewMiniDialog, refresh: Boolean) {
            dialog.bindCardDetail(refresh)

        }

        fun loadCardPreview(dialog: CardPreviewMiniDialog, refresh: Boolean, skipRefresh: Boolean) {
            dialog.loadCardPreview(refresh, skipRefresh)

        }

        /**
         * Throws UninitializedPropertyAccessException if called before initData has read the
         * arguments.
         */
        fun getCardDetail(dialog: CardPreviewMiniDialog): CardDetail {
            return dialog.cardDetail
        }

        /**
         * Valid only after bindCardDetail has taken the live-clip branch.
         */
        fun getCardPreImgHeaderItemModel(dialog: CardPreviewMiniDialog): CardPreImgHeaderItemModel {
            return dialog.cardPreImgHeaderItemModel
        }

        fun getCollectImg(dialog: CardPreviewMiniDialog): ImageView {
            return dialog.collectImg
        }

        fun getDisposables(dialog: CardPreviewMiniDialog): io.reactivex.disposables.CompositeDisposable {
            return dialog.disposables
        }
    }
}
