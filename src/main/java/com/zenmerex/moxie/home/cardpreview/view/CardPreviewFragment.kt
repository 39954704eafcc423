/*
 * Shows one clip's detail page as a two-column list: header models for the preview images, a
 * removed-clip notice, a show-title bar and an empty state come first, then comment items from
 * CardPreviewPresenter. initView copies the launch arguments into fields, and initData wires the
 * toolbar and bottom bar. initData then binds the CardDetail cached on CardPreviewActivity, or
 * requests one; bindCardDetail builds `card` and sets up the bottom bar. Comment changes reach the
 * page through EventBus CommentEvents, the CommentView callbacks and activity results, and each
 * keeps cardDetail.commentCount and the adapter models in step. Registrations made in initView and
 * initEvent are undone in onDestroy.
 */
package com.zenmerex.moxie.home.cardpreview.view

import app.cardpreview.callback.ShareClickListener
import app.cardpreview.callback.LikeResultSubscriber
import app.cardpreview.callback.FollowSubscriber
import android.app.Activity
import app.cardpreview.callback.TryClickListener
import app.cardpreview.callback.TopLayoutPaddingListener
import app.cardpreview.callback.RemoveClipPresenterFactory
import app.cardpreview.callback.RadarApiLazy
import app.cardpreview.callback.CopyClipAction
import app.cardpreview.callback.CommentClickListener
import app.cardpreview.callback.CardStringSubscriber
import app.cardpreview.callback.CardShowCountSubscriber
import app.cardpreview.callback.CardSettingsProvider
import app.cardpreview.callback.CardPreviewTabListener
import app.cardpreview.callback.CardPreviewScaleListener
import app.cardpreview.callback.CardPreviewLikeCallback
import app.cardpreview.callback.CardPreviewCommentLongClickHook
import app.cardpreview.callback.CardPreviewClickHook
import app.cardpreview.callback.CardPreImgHeaderListener
import app.cardpreview.callback.CardMoreMenuClickListener
import app.cardpreview.callback.CardDetailSubscriber2
import app.cardpreview.callback.CardDataProvider
import app.cardpreview.callback.CardCommentCallbacks
import app.cardpreview.callback.CardApiProvider
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.R as MoxieR
import app.clip.event.ClipStateView
import app.comment.IntentResultStore
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel2
import app.comment.detail.event.SubCommentEvent
import app.comment.detail.event.CommentEvent
import com.zenmerex.moxie.common.bean.User
import app.core.stats.TimeFormatter
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.FittingRoomActivity
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClothTryType
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.bean.CommentPageListBean
import app.comment.contract.CommentView
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreEmptyViewItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreShowTitleHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import app.cardpreview.item.RemovedClipModel
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter
import app.login.LoginGuard
import app.clip.ClipListener
import app.clip.ClipNotifier
import app.clip.FollowListener
import app.clip.FollowNotifier
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import com.tellavo.framework.util.StatusBarUtil
import java.util.Locale

/**
 * Listens to FollowNotifier and ClipNotifier through FollowListener and ClipListener (added in
 * initEvent, removed in onDestroy), and is the view that CardPreviewPresenter reports comment
 * results to.
 */
class CardPreviewFragment : BaseListFragment<CardPreviewPresenter>(), CommentView, ClipStateView, FollowListener, ClipListener {

    /**
     * Copied from the launch arguments in initView and applied only to the placeholder image
     * header that initData builds when a preview URL is given.
     */
    private var subTitle: String? = null
    private var titleColorStyle: Int = 0
    /**
     * While true, updateLikeButton leaves the like icon and its click handler untouched;
     * enableLikeDelayed sets it back to false 500 ms after being called.
     */
    var likeInProgress: Boolean = false

    /**
     * Assigned in initView, hidden there unless AppStorage.debug, and made INVISIBLE by
     * bindCardDetail for a removed clip that is not liked.
     */
    lateinit var bottomLayout: View

    /**
     * Height of the system status bar, the top padding of the page's top bar.
     */
    val statusBarHeight: Int
        get() = StatusBarUtil.getStatusBarHeight(requireContext())

    /**
     * The comment a reply from request code 18 is posted to and that showComment adds new replies
     * under; both read it with !! or return early, so it must be set before those paths run.
     */
    var commentItemModel: CommentItemModel? = null
    /**
     * Target comment for replies that come back with request code 19; read with !! there.
     */
    var selectedComment: Comment? = null
    var user: User? = null
    private var defaultAvatar: Drawable? = null
    /**
     * Set from the launch arguments in initView, before super.initView, because initPresenter
     * passes it to the presenter.
     */
    lateinit var clipId: String
    /**
     * Built only in the non-removed branch of bindCardDetail, so openFusionGallery,
     * createShowWithText, openRoleFittingRoom and the 9877/136 results need that branch to have
     * run first.
     */
    lateinit var card: Card
    /**
     * Assigned by bindCardDetail; most readers guard with isInitialized, but updateLike,
     * showClipState, showCommentItem, updateLikeButton and comment event type 5 read it directly.
     */
    lateinit var cardDetail: CardDetail
    /**
     * Stops bindUserInfo from rebinding the compact user bar on every scroll frame; the scroll
     * listener resets it once the title scrolls back below the back button.
     */
    private var userInfoBound: Boolean = false

    lateinit var cardPreImgHeaderItemModel: CardPreImgHeaderItemModel
    private lateinit var cardPreUserHeaderItemModel: CardPreUserHeaderItemModel
    private lateinit var cardRemovedHeaderItemModel: RemovedClipModel
    lateinit var cardPreShowTitleHeaderItemModel: CardPreShowTitleHeaderItemModel
    private lateinit var cardPreEmptyViewItemModel: CardPreEmptyViewItemModel
    var btmListDialog: BtmListDialog? = null

    private lateinit var source: String
    /**
     * JSON of a StatisticEvent, tracked by openFusionGallery only when source is "label_list" or
     * "search"; null skips the tracking.
     */
    private var makeEventJson: String? = null

    /**
     * When non-null, initData shows a placeholder image header built from this URL before any
     * CardDetail is bound.
     */
    private var preImgUrl: String? = null
    private var title: String? = null
    /**
     * Holds the card-detail request started in initData so onDestroy can dispose it if the request
     * is still running.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    val intentResultStore = IntentResultStore()

    /**
     * The Lazy itself is kept in a field and fusionService delegates to it, so both refer to the
     * same service instance, created on first use.
     */
    val fusionServiceLazy = lazy(CardSettingsProvider)
    private val fusionService by fusionServiceLazy
    private val homeService by lazy(RadarApiLazy)
    private val clipService by lazy(CardApiProvider)
    /**
     * 1 selects getClipProfile in initData, and any other value selects getClothesProfile; it is
     * also tracked as the type in trackClipView.
     */
    private var clipType = 1
    /**
     * Sent with the profile request in initData and stored on the Card; onResume sends an empty
     * string instead.
     */
    private var logMap: String = ""
    /**
     * Stays OTHER unless the argument's description maps to a PageSource through fromDesc; passed
     * to convertToTarget and reported by trackClipView.
     */
    private var clipFromPath = Statistics.PageSource.OTHER
    val removeClipPresenter by lazy(RemoveClipPresenterFactory(this))

    private val cardDataProvider = lazy(CardDataProvider)
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment reaches STARTED. The result is a pair of code and role: a code of -99 or
     * RESULT_OK with a non-null role opens the fitting room with that role, and any other outcome
     * does nothing.
     */
    private val roleGuideLauncher = registerForActivityResult(CardPreviewRoleGuideContract()) {
        val resultCode = it.first
        if (resultCode == -99 || resultCode == Activity.RESULT_OK) {
            val roleInfo: ApiRoleProfile? = it.second
            roleInfo?.let { role -> openRoleFittingRoom(role) }
        }
    }

    /**
     * The first time, the role guide runs and the fitting room opens from its result; once the
     * guide has been shown, the fitting room opens straight away with no default role.
     */
    fun openRoleGuide() {
        if (!RoleGuideActivity.isRoleGuideShown()) {
            roleGuideLauncher.launch(null)
        } else {
            openRoleFittingRoom(null)
        }
    }

    /**
     * The 3D fitting room with this card's clip and, when given, the role made from the guide.
     */
    private fun openRoleFittingRoom(role: ApiRoleProfile?) {
        // Reads `card`, so it needs the non-removed branch of bindCardDetail to have run.
        startActivity(FittingRoomActivity.createIntent(requireContext(), FittingRoomLaunchParams(RoleType.RT3D, clipTarget = card.convertToTarget(clipFromPath), defaultRole = role)))
    }

    /**
     * With zero comments the label is just the list title; otherwise the title, a space and
     * TimeFormatter's formatted count are joined, so 12 comments reads as the title followed by
     * the formatted 12.
     */
    private fun updateCommentCount() {
        if (::cardDetail.isInitialized && cardDetail.commentCount == 0) {
            this.requireView().findViewById<TextView>(MoxieR.id.commentCountTv).text = getString(R.string.comment_list_title)
        } else {
            this.requireView().findViewById<TextView>(MoxieR.id.commentCountTv).text = getString(R.string.comment_list_title) + " " + TimeFormatter.formatCount(requireContext(), cardDetail.commentCount)
        }
    }

    /**
     * Built once and shared: the share listener serves shareImg, uShareImg and shareBtmLayout, and
     * the more listener serves both moreImg and uMoreImg.
     */
    private val shareClickListener = ShareClickListener(this)
    private val moreClickListener = CardMoreMenuClickListener(this)
    private val preImgHeaderListener = CardPreImgHeaderListener(this)
    private val previewTabListener = CardPreviewTabListener(this)

    /**
     * Sets the like icon from cardDetail.isLike and rebinds the click handler, unless a like
     * request is in flight (see likeInProgress).
     */
    private fun updateLikeButton() {
        if (likeInProgress) {
            return
        }
        if (cardDetail.isLike) {
            this.requireView().findViewById<ImageView>(MoxieR.id.likeImg).setImageResource(R.drawable.icon_card_detail_like)
        } else {
            this.requireView().findViewById<ImageView>(MoxieR.id.likeImg).setImageResource(R.drawable.icon_card_detail_unlike)
        }
        this.requireView().findViewById<ImageView>(MoxieR.id.likeImg).setOnClickListener {
            // On a removed clip a tap does nothing unless the clip is already liked.
            if (cardDetail.isClipRemoved && !cardDetail.isLike) {
                return@setOnClickListener
            }
            // The like action goes through LoginGuard; onActivityResult calls
            // LoginGuard.pendingCallback when request 6000 returns RESULT_OK.
            LoginGuard.checkLogin(requireActivity(), CardPreviewLikeCallback(this), loginDesc = "登录注册后可收藏衣服")
        }
    }

    /**
     * The "like_enable" tag lets onDestroy cancel this delayed block, which would otherwise call
     * requireView after the view is gone.
     */
    fun enableLikeDelayed() {
        MomoMainThreadExecutor.postDelayed("like_enable", {
            this@CardPreviewFragment.requireView().findViewById<ImageView>(MoxieR.id.likeImg).isEnabled = true
            likeInProgress = false
        }, 500)
    }

    /**
     * Adds one to the shown comment count and removes the empty-state model if it is in the list,
     * since a comment now exists.
     */
    private fun refreshAfterCommentAdded() {
        if (::cardDetail.isInitialized) {
            cardDetail.commentCount++
            updateCommentCount()
            if (::cardPreShowTitleHeaderItemModel.isInitialized) Log.i("jdoe", "upCommentCount:${cardPreShowTitleHeaderItemModel.cardDetail.hashCode()}, ${cardDetail.hashCode()}")
        }
        if (::cardPreEmptyViewItemModel.isInitialized && getAdapter().containsModel(cardPreEmptyViewItemModel)) {
            getAdapter().removeModel(cardPreEmptyViewItemModel)
        }
    }

    /**
     * Subtracts count from cardDetail.commentCount and refreshes the label and the show-title
     * header. For example, 5 comments minus a deleted comment with 2 replies (count 3) leaves 2.
     * At exactly zero the empty-state model is added or refreshed.
     */
    private fun changeCommentCount(count: Int) {
        if (::cardDetail.isInitialized) {
            cardDetail.commentCount = cardDetail.commentCount - count
            updateCommentCount()
            if (::cardPreShowTitleHeaderItemModel.isInitialized) {
                Log.i("jdoe", "upCommentCount:${cardPreShowTitleHeaderItemModel.cardDetail.hashCode()}, ${cardDetail.hashCode()}")
                cardPreShowTitleHeaderItemModel.cardDetail = cardDetail
                cardPreShowTitleHeaderItemModel.refreshViews()
            }
            if (cardDetail.commentCount == 0) {
                updateEmptyView()
            }
        }
    }

    /**
     * clipId must already be set, which initView does before super.initView.
     */
    override fun initPresenter(): CardPreviewPresenter {
        return CardPreviewPresenter(clipId, lifecycle, this)
    }

    /**
     * Drops the reply with subCommentId from the parent's list and lowers both the reply count and
     * the page total by one; subComments and its lists must be non-null.
     */
    override fun showReply(subCommentId: String, commentItemModel: CommentItemModel) {
        commentItemModel.comment.subComments!!.lists = commentItemModel.comment.subComments!!.lists!!.filter { it.commentId != subCommentId }
        commentItemModel.comment.subCommentCount = commentItemModel.comment.subCommentCount - 1
        getAdapter().notifyModelChanged(commentItemModel)
        changeCommentCount(1)
    }

    /**
     * Item clicks anywhere in the list go to CardPreviewClickHook; long presses are hooked only on
     * CommentItemModel view holders.
     */
    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(CardPreviewClickHook(this, CementViewHolder::class.java))
        adapter.addEventHook(CardPreviewCommentLongClickHook(this, CommentItemModel.ViewHolder::class.java))
    }

    /**
     * Releases the image header and empties the list; each step is guarded because clear may run
     * before the header or adapter exist.
     */
    fun clear() {
        MDLog.i("CardPreviewManager", "cardPreviewFragment clear is Called")
        if (::cardPreImgHeaderItemModel.isInitialized) {
            cardPreImgHeaderItemModel.release()
        }
        if (adapterIsInit()) {
            getAdapter().removeAllModels()
        }
    }

    fun finish() {
        activity?.finish()
    }

    /**
     * Two columns from getColsNum; isFulRow decides which models span the full width.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return CardPreviewLayoutManager(getColsNum(), GridLayoutManager.VERTICAL)
    }

    /**
     * Listeners are wired first so the views work before detail arrives; the detail then comes
     * from the activity cache or from the network.
     */
    override fun initData() {
        initEvent()

        // With a preview URL, a placeholder header is shown from the launch arguments and the
        // enter transition is postponed; bindCardDetail later fills this same header instead of
        // making a new one.
        preImgUrl?.let { preImgUrl ->
            //预设一个预览图
            postponeEnterTransition()
            cardPreImgHeaderItemModel = CardPreImgHeaderItemModel(requireContext(), cardPreImgHeaderListener = preImgHeaderListener).apply {
                setPreImgUrl(preImgUrl)
                descText = this@CardPreviewFragment.title
                onDescChanged(this@CardPreviewFragment.subTitle)
                themeMode = this@CardPreviewFragment.titleColorStyle
                this@CardPreviewFragment.getAdapter().addHeader(this)
            }
        }
        // Assumes the host is CardPreviewActivity; its cached CardDetail skips the network
        // request.
        val cacheDetail = (activity as CardPreviewActivity).cardDetail
        if (cacheDetail != null) {
            MDLog.i("CardPreviewManager", "CardPreviewFragment use cache")
            bindCardDetail(cacheDetail)
        } else {
            // The endpoint depends on clipType; the response is handled by CardDetailSubscriber2,
            // which is kept in disposables so onDestroy can cancel it.
            disposables.add(CardDetailSubscriber2(this).also { com.galravan.radar.core.api.ApiRequests.send((if (clipType == 1) fusionService.getClipProfile(clipId, logMap) else fusionService.getClothesProfile(clipId, logMap)), it) })
        }
    }

    /**
     * Both the full toolbar and the compact user bar (the "u" prefixed views) get the same back,
     * more and share actions.
     */
    private fun initEvent() {
        this.requireView().findViewById<ImageView>(MoxieR.id.backImg).setOnClickListener {
            finish()
        }
        this.requireView().findViewById<ImageView>(MoxieR.id.uBackImg).setOnClickListener {
            finish()
        }
        this.requireView().findViewById<TextView>(MoxieR.id.tryCardTv).setOnClickListener(TryClickListener(this))
        this.requireView().findViewById<ImageView>(MoxieR.id.moreImg).setOnClickListener(moreClickListener)
        this.requireView().findViewById<ImageView>(MoxieR.id.uMoreImg).setOnClickListener(moreClickListener)
        FollowNotifier.addListener(this)
        ClipNotifier.addListener(this)
        this.requireView().findViewById<ImageView>(MoxieR.id.shareImg).setOnClickListener(shareClickListener)
        this.requireView().findViewById<ImageView>(MoxieR.id.uShareImg).setOnClickListener(shareClickListener)
        this.requireView().findViewById<LinearLayout>(MoxieR.id.commentLayout).setOnClickListener(CommentClickListener(this))
        this.requireView().findViewById<PullScaleLayout>(MoxieR.id.pullScaleLayout).setListener(CardPreviewScaleListener(this))
        // The empty listener consumes taps on the bottom bar so they do not reach the list behind
        // it.
        bottomLayout.setOnClickListener { }
        // Starts in the expanded state: compact user bar hidden and both bars transparent over the
        // image header.
        this.requireView().findViewById<RelativeLayout>(MoxieR.id.uUserLayout).visibility = View.GONE
        this.requireView().findViewById<FrameLayout>(MoxieR.id.topLayout).setBackgroundColor(Color.TRANSPARENT)
        this.requireView().findViewById<FrameLayout>(MoxieR.id.titleLayout).setBackgroundColor(Color.TRANSPARENT)
        // Compares the screen Y of the header's title layout with the back button's. For example,
        // title at y=120 and back button at y=150 gives 120 <= 150, so the compact user bar
        // appears on white bars; once the title is back below the button, the bar hides and
        // userInfoBound resets so it rebinds next time.
        this.getRecyclerView()?.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                if (!this@CardPreviewFragment::cardPreImgHeaderItemModel.isInitialized) return
                cardPreImgHeaderItemModel.cardShowTitleLayout?.let { cardShowTitleLayout ->
                    val cardLocation = IntArray(2)
                    cardShowTitleLayout.getLocationOnScreen(cardLocation)
                    val locationOnScreen = IntArray(2)
                    this@CardPreviewFragment.requireView().findViewById<ImageView>(MoxieR.id.backImg).getLocationOnScreen(locationOnScreen)
                    if (cardLocation[1] <= locationOnScreen[1]) {
                        this@CardPreviewFragment.requireView().findViewById<RelativeLayout>(MoxieR.id.uUserLayout).visibility = View.VISIBLE
                        this@CardPreviewFragment.requireView().findViewById<FrameLayout>(MoxieR.id.topLayout).setBackgroundColor(Color.WHITE)
                        this@CardPreviewFragment.requireView().findViewById<FrameLayout>(MoxieR.id.titleLayout).setBackgroundColor(Color.WHITE)
                        this@CardPreviewFragment.bindUserInfo()
                    } else {
                        this@CardPreviewFragment.userInfoBound = false
                        this@CardPreviewFragment.requireView().findViewById<RelativeLayout>(MoxieR.id.uUserLayout).visibility = View.GONE
                        this@CardPreviewFragment.requireView().findViewById<FrameLayout>(MoxieR.id.topLayout).setBackgroundColor(Color.TRANSPARENT)
                        this@CardPreviewFragment.requireView().findViewById<FrameLayout>(MoxieR.id.titleLayout).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })
        this.requireView().findViewById<FrameLayout>(MoxieR.id.topLayout).viewTreeObserver.addOnGlobalLayoutListener(TopLayoutPaddingListener(this))
    }

    /**
     * Returns the gap between the top of the window's visible frame and the content view's top, or
     * -1 when detached. For example, a frame top of 72 and a content top of 0 gives 72;
     * bindUserInfo does nothing for values of 0 or less.
     */
    private fun visibleTopOffset(): Int {
        val activity = this.activity ?: return -1
        val rect = Rect()
        val window = activity.window
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.top - window.findViewById<View>(android.R.id.content).top
    }

    override fun initView(contentView: View) {
        // The arguments bundle must carry ArgData under KEY_ARG_DATA, or the !! throws.
        requireArguments().getParcelable<ArgData>(KEY_ARG_DATA)!!.let { arguments ->
            Statistics.PageSource.fromDesc(arguments.clipFromPath)?.let { clipFromPath = it }
            clipId = arguments.clipId
            clipType = arguments.clipType
            logMap = arguments.logMap
            source = arguments.source
            makeEventJson = arguments.makeEventJson
            preImgUrl = arguments.preImgUrl
            title = arguments.title
            subTitle = arguments.subTitle
            titleColorStyle = arguments.titleColorStyle
        }
        // Runs after the argument fields are filled, so the presenter created from initPresenter
        // sees clipId.
        super.initView(contentView)
        // Needed for receiveCommentEvent's @Subscribe; paired with unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        defaultAvatar = resources.getDrawable(R.drawable.bg_comment_default_avatar)
        bottomLayout = contentView.findViewById(R.id.bottomLayout)
        // Outside debug builds the bottom bar is hidden.
        if (!AppStorage.debug) {
            bottomLayout.visibility = View.GONE
        }
        // Pull-to-refresh is turned off; refresh happens only through presenter calls.
        getRefreshLayout()?.isEnabled = false
    }

    /**
     * Image, user, show-title and removed-clip headers and the load-more footer span both columns.
     */
    override fun isFulRow(cementModel: CementModel<*>): Boolean {
        return cementModel is CardPreImgHeaderItemModel
                || cementModel is CardPreUserHeaderItemModel
                || cementModel is CardPreShowTitleHeaderItemModel
                || cementModel is RemovedClipModel
                || cementModel is LoadMoreItemModel
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 6000 is checked before the when, so a finished login resumes whatever action
        // LoginGuard held back.
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            // Resume the action that was waiting for login
            LoginGuard.pendingCallback?.get()?.onLoginRequired()
        }
        // For each editor request, RESULT_OK clears the stored result and posts the text, and
        // RESULT_CANCELED keeps the returned intent in intentResultStore. Keys are clipId for 17,
        // the parent comment id for 18 and 19, card.clipId for 9877, and card.clipId plus "show"
        // for 136, so several entries for one clip can coexist.
        when (requestCode) {
            17 -> {
                if (resultCode == Activity.RESULT_OK && ::cardDetail.isInitialized) {
                    intentResultStore.removeResult(clipId)
                    if (data != null) {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, cardDetail.title, cardDetail.type.toString()))
                        // A posted result must carry the "result_content" extra, or the !! throws.
                        getPresenter().postComment(data.getStringExtra("result_content")!!)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    intentResultStore.storeResult(clipId, data)
                }
            }
            18 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (::cardDetail.isInitialized && data != null) {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, cardDetail.title, cardDetail.type.toString()))
                        // Request 18 replies to commentItemModel's comment; request 19 below
                        // replies to selectedComment with the extra true flag.
                        intentResultStore.removeResult(commentItemModel!!.comment.commentId)
                        getPresenter().postReply(data.getStringExtra("result_content")!!, commentItemModel!!.comment.commentId)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel with no target comment set is dropped instead of stored.
                    val item = commentItemModel ?: return
                    intentResultStore.storeResult(item.comment.commentId, data)
                }
            }
            19 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (::cardDetail.isInitialized && data != null) {
                        Statistics.trackClipComment(Statistics.ClipInfo(clipId, cardDetail.title, cardDetail.type.toString()))
                        intentResultStore.removeResult(selectedComment!!.commentId)
                        getPresenter().postReply(data.getStringExtra("result_content")!!, selectedComment!!.commentId, true)
                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    val item = selectedComment ?: return
                    intentResultStore.storeResult(item.commentId, data)
                }
            }
            9877 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    intentResultStore.removeResult(card.clipId)
                    val text = data.getStringExtra("result_content")!!
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    intentResultStore.storeResult(card.clipId, data)
                }
            }
            136 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    intentResultStore.removeResult(card.clipId + "show")
                    val text = data.getStringExtra("result_content")!!
                    // Both "result_content" and "result_img_path" must be present for an OK
                    // result.
                    val imgPath = data.getStringExtra("result_img_path")!!
                    // Upload the image first, the show is created once the guid is known
                    ImageUploadManager.getCardShowGuid(imgPath, clipId).toFlowable().subscribe(CardStringSubscriber(this, text))
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    intentResultStore.storeResult(card.clipId + "show", data)
                }
            }
        }
    }

    /**
     * Undoes every registration made in initView and initEvent and cancels the pending
     * "like_enable" task, whose block calls requireView.
     */
    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        FollowNotifier.removeListener(this)
        ClipNotifier.removeListener(this)
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        MomoMainThreadExecutor.cancelAllRunnables("like_enable")
    }

    /**
     * The card detail could not be loaded (the server answered 400): the page shows its empty
     * state instead of the card.
     */
    fun showLoadError() {
        showEmptyView()
    }

    /**
     * Ends the loading state of the page once the card-detail request is over, whatever its
     * result.
     */
    fun hideLoading() {
        getRefreshLayout()?.isRefreshing = false
    }

    /**
     * Only a failed first page shows the empty state; a failed load-more page keeps the current
     * list.
     */
    override fun onGetFailed(isRefresh: Boolean, thr: Throwable?) {
        super<BaseListFragment>.onGetFailed(isRefresh, thr)
        if (isRefresh) {
            updateEmptyView()
        }
    }

    /**
     * On refresh an empty page adds the empty model before the list update and stops the spinner;
     * on load-more the RecyclerView is told loading finished.
     */
    override fun onGetList(newList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        if (isRefresh) {
            if (newList.isEmpty()) {
                updateEmptyView()
            }
            getAdapter().addDataList(newList, hasMore)
            getRefreshLayout()?.isRefreshing = false
        } else {
            getAdapter().addDataList(newList, hasMore)
            getRecyclerView()!!.setLoadMoreComplete()
        }
    }

    /**
     * Each resume resets the image header's page selection and, when the user header exists, sends
     * the clip profile request again with an empty log map.
     */
    override fun onResume() {
        super.onResume()
        if (::cardPreImgHeaderItemModel.isInitialized) {
            cardPreImgHeaderItemModel.selectPage(-1)
        }
        if (::cardPreUserHeaderItemModel.isInitialized) {
            com.galravan.radar.core.api.ApiRequests.send(fusionService.getClipProfile(clipId, ""), EmptyCallbackSubscriber(this))
        }
    }

    /**
     * The image header is released on every stop; clear does the same on its own path.
     */
    override fun onStop() {
        super.onStop()
        if (::cardPreImgHeaderItemModel.isInitialized) {
            cardPreImgHeaderItemModel.release()
        }
    }

    override fun getColsNum(): Int {
        return 2
    }

    override fun getLastItemId(): String {
        return ""
    }

    /**
     * The event type picks the branch: 2 deletes a comment, 3 deletes a reply, 4 adds a reply, 7
     * syncs a like, and 5 adds a comment to this clip. Any other type is ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    fun receiveCommentEvent(event: CommentEvent) {
        when (event.type) {
            2 -> {
                // A deleted comment takes its loaded replies with it: 3 replies give deleteCount
                // 4, so a total of 10 becomes 6. If the comment is not in the list, only 1 is
                // subtracted. The image header's show count also drops by one and is refreshed
                // with the "show_count" payload.
                var deleteCount = 1
                if (::cardPreImgHeaderItemModel.isInitialized) cardPreImgHeaderItemModel.let { headerItemModel ->
                    headerItemModel.cardDetail?.apply {
                        showCount--
                        getAdapter().notifyModelChanged(headerItemModel, "show_count")
                    }
                }
                val deletedCommentId = event.data.toString()
                val commentItemModel = getAdapter().models.find { it is CommentItemModel2 && (it.comment.commentId == deletedCommentId) }
                if (commentItemModel != null) {
                    commentItemModel as CommentItemModel2
                    if (commentItemModel.comment.subComments != null && commentItemModel.comment.subComments!!.lists != null) {
                        deleteCount = commentItemModel.comment.subComments!!.lists!!.size + deleteCount
                    }
                    getAdapter().removeModel(commentItemModel)
                }
                changeCommentCount(deleteCount)
            }
            3 -> {
                // event.data holds the parent comment id, then the reply id. The total drops by
                // one even when the parent is not in the list.
                val ids = event.data as ArrayList<String>
                val itemModel = getAdapter().models.find { it is CommentItemModel2 && (it.comment.commentId == ids[0]) }
                if (itemModel != null) {
                    itemModel as CommentItemModel2
                    if (itemModel.comment.subComments != null && itemModel.comment.subComments!!.lists != null) {
                        itemModel.comment.subComments!!.lists = itemModel.comment.subComments!!.lists!!.filter { it.commentId != ids[1] }
                        itemModel.comment.subCommentCount = itemModel.comment.subCommentCount - 1
                        getAdapter().notifyDataChanged(itemModel)
                    }
                }
                changeCommentCount(1)
            }
            4 -> {
                // The new reply is appended to a fresh ArrayList copy of the existing replies, or
                // to a new list and page bean when there are none. The count then rises through
                // refreshAfterCommentAdded.
                val subCommentEvent = event.data as SubCommentEvent
                val itemModel = getAdapter().models.find { it is CommentItemModel2 && (it.comment.commentId == subCommentEvent.mainCommentId) }
                if (itemModel != null) {
                    itemModel as CommentItemModel2
                    itemModel.comment.subComments?.apply {
                        if (this.lists != null) {
                            this.lists = ArrayList(this.lists).apply { add(subCommentEvent.newSubComment) }
                        } else {
                            this.lists = ArrayList<Comment>().apply { add(subCommentEvent.newSubComment) }
                        }
                    } ?: run {
                        itemModel.comment.subComments = CommentPageListBean().apply {
                            this.lists = ArrayList<Comment>().apply { add(subCommentEvent.newSubComment) }
                        }
                    }
                    itemModel.comment.subCommentCount = itemModel.comment.subCommentCount + 1
                    getAdapter().notifyModelChanged(itemModel)
                }
                refreshAfterCommentAdded()
            }
            7 -> {
                // The like state and count are copied only when isLike differs, so repeated events
                // do not trigger redraws.
                val updatedComment = event.data as Comment
                (getAdapter().models.find { it is CommentItemModel2 && (it.comment.commentId == updatedComment.commentId) } as CommentItemModel2?)?.apply {
                    if (this.comment.isLike != updatedComment.isLike) {
                        this.comment.isLike = updatedComment.isLike
                        this.comment.likeCount = updatedComment.likeCount
                        getAdapter().notifyModelChanged(this)
                    }
                }
            }
            5 -> {
                // The new comment is inserted right after the headers, at index headers.size, so
                // it tops the list. Events for other clips are only logged.
                val addComment = event.data as Comment
                if (addComment.clipId == clipId) {
                    getAdapter().addModel(getAdapter().headers.size, CommentItemModel2(requireContext(), clipId, addComment))
                    getAdapter().notifyDataSetChanged()
                    cardDetail.showCount++
                    refreshAfterCommentAdded()
                } else {
                    MDLog.i("CardPreviewActivity", "TYPE_COMMENT_SHOW_ADD event clipId error")
                }
            }
        }
    }

    /**
     * Stores the detail and lays out the page in one of two modes: removed clip, or live clip with
     * preview, like, comment count, usage count and try button.
     */
    fun bindCardDetail(cardDetail: CardDetail) {
        this.cardDetail = cardDetail
        // For a removed clip, the image header and the first item decoration are swapped for a
        // RemovedClipModel header, and sharing, comments, the try button and the more menu are
        // hidden or disabled.
        if (this.cardDetail.isClipRemoved) {
            if (::cardPreImgHeaderItemModel.isInitialized && getAdapter().headers.contains(cardPreImgHeaderItemModel)) {
                getAdapter().removeHeader(cardPreImgHeaderItemModel)
            }
            getRecyclerView()?.apply {
                if (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
            }
            cardRemovedHeaderItemModel = RemovedClipModel(this.cardDetail)
            getAdapter().addHeader(cardRemovedHeaderItemModel)

            requireView().findViewById<LinearLayout>(MoxieR.id.commentLayout).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(MoxieR.id.commentLayout).isClickable = false
            requireView().findViewById<ImageView>(MoxieR.id.shareImg).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(MoxieR.id.shareImg).isClickable = false
            requireView().findViewById<LinearLayout>(MoxieR.id.shareBtmLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(MoxieR.id.shareBtmLayout).isClickable = false
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).isEnabled = false
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).setText(if (this.cardDetail.type == 1) R.string.card_detail_try_makeup else R.string.card_detail_try_clothes)
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).background = if (this.cardDetail.type == 1) resources.getDrawable(R.drawable.bg_card_detail_use) else resources.getDrawable(R.drawable.bg_card_detail_use_clothes)
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).setTextColor(Color.parseColor("#B8B8B8"))
            requireView().findViewById<ImageView>(MoxieR.id.moreImg).visibility = View.GONE
            // A liked removed clip keeps its like button; otherwise the whole bottom bar is
            // hidden.
            if (this.cardDetail.isLike) {
                updateLikeButton()
            } else {
                bottomLayout.visibility = View.INVISIBLE
            }
        } else {
            val curImgUrl = if (this.cardDetail.previewImgUrl == null) this.cardDetail.preImgData[0].imgUrl else this.cardDetail.previewImgUrl
            // Card is built positionally from the detail, with null, 0, false or "" for the slots
            // the detail does not fill; logMap comes from the launch arguments.
            card = Card(
                this.cardDetail.purikura,
                this.cardDetail.name,
                this.cardDetail.title,
                this.cardDetail.previewImgW,
                this.cardDetail.previewImgH,
                this.cardDetail.refId,
                this.cardDetail.resId,
                null,
                0,
                this.cardDetail.clipId,
                this.cardDetail.clipSource,
                0L,
                this.cardDetail.status,
                null,
                null,
                this.logMap,
                false,
                this.cardDetail.isLike,
                this.cardDetail.removedTitle,
                this.cardDetail.removedDesc,
                "",
                this.cardDetail.verifyFace,
                this.cardDetail.hasHeadWear,
                this.cardDetail.makeupIntensity,
                this.cardDetail.makeupColor,
                this.cardDetail.makeupLipstick,
                clothEntry = this.cardDetail.clothEntry
            )
            // previewImgUrl is copied only when non-null; otherwise Card keeps its constructor
            // value.
            if (this.cardDetail.previewImgUrl != null) {
                card.previewImgUrl = this.cardDetail.previewImgUrl!!
            }
            card.type = this.cardDetail.type
            Statistics.trackClipView(source, Statistics.ClipInfo(
                this.cardDetail.clipId,
                this.cardDetail.title,
                clipType.toString()
            ), clipFromPath.desc, false, null, null)

            // In this mode sharing moves to the bottom bar, and the top share icon and comment
            // entry are hidden.
            requireView().findViewById<LinearLayout>(MoxieR.id.commentLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(MoxieR.id.commentLayout).isClickable = false
            requireView().findViewById<ImageView>(MoxieR.id.shareImg).visibility = View.GONE
            requireView().findViewById<ImageView>(MoxieR.id.shareImg).isClickable = false
            requireView().findViewById<LinearLayout>(MoxieR.id.shareBtmLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(MoxieR.id.shareBtmLayout).isClickable = true
            requireView().findViewById<LinearLayout>(MoxieR.id.shareBtmLayout).setOnClickListener(shareClickListener)
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).isEnabled = true
            requireView().findViewById<TextView>(MoxieR.id.tryCardTv).setText(if (this.cardDetail.type == 1) R.string.card_detail_try_makeup else R.string.card_detail_try_clothes)
            requireView().findViewById<ImageView>(MoxieR.id.moreImg).visibility = View.VISIBLE
            // Without a placeholder a new image header is created. Otherwise the placeholder gets
            // the detail and only images whose URL differs from its own. For example, placeholder
            // A with detail images [A, B, C] adds B and C and shows "1/3".
            if (!::cardPreImgHeaderItemModel.isInitialized) {
                cardPreImgHeaderItemModel = CardPreImgHeaderItemModel(requireActivity(), this.cardDetail, preImgHeaderListener)
                getAdapter().addHeader(cardPreImgHeaderItemModel)
            } else {
                cardPreImgHeaderItemModel.let {
                    it.cardDetail = this.cardDetail
                    it.refreshPurchaseInfo()
                    // Without a pager adapter the header has nothing to fill yet, so the rest of
                    // the refresh is skipped.
                    it.preImgPagerAdapter ?: return@let
                    val detail = it.cardDetail
                    if (detail == null) {
                        it.pageCountTv!!.visibility = View.GONE
                        it.pageIndicator!!.visibility = View.GONE
                        return@let
                    }
                    if (detail.preImgData != null && detail.preImgData.isNotEmpty()) {
                        val list = detail.preImgData.filter { imgData -> imgData.imgUrl != it.preImgUrl }
                        if (list.isNullOrEmpty().not()) {
                            it.preImgPagerAdapter!!.preImgDataList.addAll(list)
                            it.preImgPagerAdapter!!.notifyDataSetChanged()
                        }
                        if (detail.preImgData.size > 1) {
                            it.pageCountTv!!.visibility = View.VISIBLE
                            it.pageCountTv!!.text = "1/${detail.preImgData.size}"
                            it.pageIndicator!!.visibility = View.VISIBLE
                            it.pageIndicator!!.setViewPager(it.imgViewPager!!)
                            // Cancelling first keeps a single pending hide task, so the page
                            // counter always hides 2000 ms after the latest bind.
                            MomoMainThreadExecutor.cancelAllRunnables("ShowPageCountTaskTag")
                            MomoMainThreadExecutor.postDelayed("ShowPageCountTaskTag",
                                { it.hidePageCount() },
                                2000
                            )
                        }
                    } else {
                        it.pageCountTv!!.visibility = View.GONE
                        it.pageIndicator!!.visibility = View.GONE
                    }
                }
            }

            if (this.cardDetail.isLike) {
                requireView().findViewById<TextView>(MoxieR.id.likeCountTv).text = "已收藏"
            } else {
                requireView().findViewById<TextView>(MoxieR.id.likeCountTv).text = getString(R.string.card_detail_favorite)
            }
            updateCommentCount()
            updateLikeButton()

            // The usage label is hidden at zero. In Locale.CHINA counts below 10000 use
            // card_detail_use_count with the raw number; elsewhere the cutoff is 1000. Above the
            // cutoff, card_detail_use_people gets TimeFormatter's formatted count, so 1500 shows
            // raw in China but formatted elsewhere.
            if (this.cardDetail.usageCount == 0 || this.cardDetail.isClipRemoved) {
                requireView().findViewById<TextView>(MoxieR.id.usageCountTv).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(MoxieR.id.usageCountTv).visibility = View.VISIBLE
                if (Locale.getDefault() == Locale.CHINA) {
                    if (this.cardDetail.usageCount < 10000) {
                        requireView().findViewById<TextView>(MoxieR.id.usageCountTv).text = String.format(getString(R.string.card_detail_use_count), this.cardDetail.usageCount)
                    } else {
                        requireView().findViewById<TextView>(MoxieR.id.usageCountTv).text = String.format(getString(R.string.card_detail_use_people), TimeFormatter.formatCount((activity!!), this.cardDetail.usageCount))
                    }
                } else {
                    if (this.cardDetail.usageCount < 1000) {
                        requireView().findViewById<TextView>(MoxieR.id.usageCountTv).text = String.format(getString(R.string.card_detail_use_count), this.cardDetail.usageCount)
                    } else {
                        requireView().findViewById<TextView>(MoxieR.id.usageCountTv).text = String.format(getString(R.string.card_detail_use_people), TimeFormatter.formatCount((activity!!), this.cardDetail.usageCount))
                    }
                }
            }
            // The comment list is requested here only in debug builds.
            if (AppStorage.debug) {
                getPresenter().refresh()
            }
            // Overrides the try-button text set earlier in this branch: TRY_WITH_ROLE gets the
            // role-mode title, and every other entry gets the clothes text.
            if (this.cardDetail.clothEntry == ClothTryType.TRY_WITH_BOTH.code || this.cardDetail.clothEntry == ClothTryType.TRY_WITH_IMAGE.code) {
                requireView().findViewById<TextView>(MoxieR.id.tryCardTv).text = getString(R.string.card_detail_try_clothes)
            } else if (this.cardDetail.clothEntry == ClothTryType.TRY_WITH_ROLE.code) {
                requireView().findViewById<TextView>(MoxieR.id.tryCardTv).text = getString(R.string.try_clothes_role_mode_title)
            } else {
                requireView().findViewById<TextView>(MoxieR.id.tryCardTv).text = getString(R.string.card_detail_try_clothes)
            }
        }
    }

    /**
     * Runs only once a CardDetail is bound. The show-title header is created or re-added if
     * missing, then the new comment goes directly under the headers and the count rises.
     */
    override fun likeComment(comment: Comment) {
        showToast(getString(R.string.comment_success))
        if (::cardDetail.isInitialized) {
            if (!::cardPreShowTitleHeaderItemModel.isInitialized) {
                cardPreShowTitleHeaderItemModel = CardPreShowTitleHeaderItemModel(activity!!, cardDetail, previewTabListener)
                getAdapter().addHeader(cardPreShowTitleHeaderItemModel)
            } else if (!getAdapter().headers.contains(cardPreShowTitleHeaderItemModel)) {
                getAdapter().addHeader(cardPreShowTitleHeaderItemModel)
            }
            comment.clipId = cardDetail.clipId
            getAdapter().addModel(getAdapter().headers.size, CommentItemModel(activity!!, clipId, comment, commentActionListener()))
            refreshAfterCommentAdded()
        }
    }

    private fun commentActionListener(): CommentItemModel.CommentActionListener {
        return CardCommentCallbacks(this)
    }

    /**
     * The new reply goes to the front of the existing list, or into a new page bean when there is
     * no list; nothing happens without a commentItemModel.
     */
    override fun showComment(comment: Comment) {
        val itemModel = commentItemModel ?: return
        val mainComment = itemModel.comment ?: return
        mainComment.subComments?.lists?.let {
            (it as ArrayList<Comment>).add(0, comment)
        } ?: run {
            mainComment.subComments = CommentPageListBean().apply {
                this.lists = ArrayList<Comment>().apply { add(comment) }
            }
        }
        getAdapter().notifyModelChanged(commentItemModel!!)
        refreshAfterCommentAdded()
    }

    override fun deleteComment(comment: Comment) {
        showComment(comment)
    }

    /**
     * Removes the comment and shows the empty state when only headers remain. A comment with a
     * show image also lowers showCount, and the total falls by its loaded replies plus one.
     */
    override fun showCommentItem(commentItemModel: CommentItemModel) {
        getAdapter().removeModel(commentItemModel)
        if (getAdapter().models.size == getAdapter().headers.size) {
            updateEmptyView()
        }
        if (!commentItemModel.comment.showImage.isNullOrEmpty()) {
            cardDetail.showCount--
        }
        changeCommentCount(if (commentItemModel.comment.subComments != null && commentItemModel.comment.subComments!!.lists != null) commentItemModel.comment.subComments!!.lists!!.size + 1 else 1)
    }

    /**
     * Closes the page only when the change is for this same clip and type and isClip is true.
     */
    override fun showClipState(isClip: Boolean, clipId: String, type: Int, isCollection: Boolean) {
        if (isClip && type == cardDetail.type && clipId == cardDetail.clipId) {
            Toaster.show(R.string.common_delete_success)
            finish()
        }
    }

    /**
     * isLike true tracks the collect click and collects, and false uncollects;
     * LikeResultSubscriber receives the result together with isShowMsg.
     */
    fun updateLike(isLike: Boolean, isShowMsg: Boolean) {
        com.galravan.radar.core.api.ApiRequests.send((if (isLike) {
            Statistics.trackClipCollectClick(Statistics.ClipInfo(
                cardDetail.clipId,
                cardDetail.title,
                cardDetail.type.toString()
            ))
            clipService.collectClip(cardDetail.clipId, cardDetail.type)
        } else {
            clipService.uncollectClip(cardDetail.clipId, cardDetail.type)
        }), LikeResultSubscriber(this, isShowMsg, isLike))
    }

    /**
     * The early returns need the scroll listener to have revealed the bar and a positive visible
     * top. userInfoBound is set before the detail and user checks, so a page with no detail or no
     * user is not retried until the bar is hidden again.
     */
    private fun bindUserInfo() {
        if (userInfoBound) return
        val top = visibleTopOffset()
        if (top <= 0) return

        userInfoBound = true
        if (!::cardDetail.isInitialized) return
        val user = cardDetail.user ?: return

        // The visible top offset becomes the title layout's top padding, so the compact bar sits
        // below the status area.
        this.requireView().findViewById<FrameLayout>(MoxieR.id.titleLayout).setPadding(0, top, 0, 0)

        ImageLoader.loadImage(user.avatar, this.requireView().findViewById<ImageView>(MoxieR.id.uUserAvatarImg), defaultAvatar)
        if (user.vip) {
            this.requireView().findViewById<TextView>(MoxieR.id.uUserNameTv).setTextColor(resources.getColor(R.color.vipUserColor))
        } else {
            this.requireView().findViewById<TextView>(MoxieR.id.uUserNameTv).setTextColor(Color.parseColor("#3C3C3C"))
        }
        this.requireView().findViewById<TextView>(MoxieR.id.uUserNameTv).text = user.name
        // The follow button appears only in debug builds and for users not yet followed; it is
        // hidden for the logged-in user's own card.
        if (AppStorage.debug) {
            if (user.isFollow) {
                this.requireView().findViewById<TextView>(MoxieR.id.uFollowTv).visibility = View.INVISIBLE
            } else {
                this.requireView().findViewById<TextView>(MoxieR.id.uFollowTv).setOnClickListener {
                    if (this.context is Activity) {
                        LoginGuard.checkLogin(requireActivity(), CopyClipAction(this@CardPreviewFragment, user))
                    }
                }
            }
        } else {
            this.requireView().findViewById<TextView>(MoxieR.id.uFollowTv).visibility = View.INVISIBLE
        }
        if (CommonUtils.isLoginUser(user.userId)) {
            this.requireView().findViewById<TextView>(MoxieR.id.uFollowTv).visibility = View.INVISIBLE
        }

        // Shows the fan count only when positive; for a verified user with a non-empty authDesc,
        // that text replaces the count in the same view.
        if (user.fanCount > 0) {
            this.requireView().findViewById<TextView>(MoxieR.id.uFanCountTv).visibility = View.VISIBLE
            this.requireView().findViewById<TextView>(MoxieR.id.uFanCountTv).text = requireContext().getString(R.string.card_detail_follower_count, user.fanCount)
        } else {
            this.requireView().findViewById<TextView>(MoxieR.id.uFanCountTv).visibility = View.GONE
        }

        val authImg = this.requireView().findViewById<ImageView>(MoxieR.id.uAuthImg)
        if (user.isAuth) {
            if (!user.authDesc.isNullOrEmpty()) {
                this.requireView().findViewById<TextView>(MoxieR.id.uFanCountTv).visibility = View.VISIBLE
                this.requireView().findViewById<TextView>(MoxieR.id.uFanCountTv).text = user.authDesc
            }

            authImg.visibility = View.VISIBLE
        } else {
            authImg.visibility = View.GONE
        }
    }

    /**
     * The event JSON is tracked only for the "label_list" and "search" sources. The last launch
     * flag is true for every card type except Card.CARD_TYPE_DRESS.
     */
    fun openFusionGallery() {
        when (source) {
            "label_list", "search" -> {
                makeEventJson?.let {
                    Statistics.trackStatisticEvent(Gson().fromJson(it, StatisticEvent::class.java))
                }
            }
        }
        Statistics.trackClipMakeClick(Statistics.ClipInfo(card.clipId, cardDetail.title, card.type.toString()), "clip")
        val target = card.convertToTarget(clipFromPath)
        FusionGalleryActivity.Companion.launch(activity!!, 1, card.type, null, arrayListOf(target), false, true, card.type != Card.CARD_TYPE_DRESS)
    }

    /**
     * Called with the guid produced by the image upload in request 136's handler; the reply goes
     * to CardShowCountSubscriber.
     */
    fun createShowWithText(content: String, showGuid: String) {
        com.galravan.radar.core.api.ApiRequests.send(homeService.createShowSimple(card.clipId, content, showGuid), CardShowCountSubscriber(this))
    }

    fun followUser(followView: TextView, userid: String) {
        com.galravan.radar.core.api.ApiRequests.send(fusionService.followUser(userid), FollowSubscriber(followView, this, userid))
    }

    /**
     * Resetting bound lets the user header rebind its follow state the next time the adapter
     * redraws it.
     */
    override fun onFollowChanged(userid: String, isFollow: Boolean) {
        if (::cardPreUserHeaderItemModel.isInitialized && cardPreUserHeaderItemModel.cardDetail.user != null && TextUtils.equals(cardPreUserHeaderItemModel.cardDetail.user!!.userId, userid)) {
            cardPreUserHeaderItemModel.bound = false
            cardPreUserHeaderItemModel.cardDetail.user!!.isFollow = isFollow
            getAdapter().notifyDataChanged(cardPreUserHeaderItemModel)
        }
    }

    /**
     * Like changes for other clips are ignored, as are changes that arrive before any detail is
     * bound.
     */
    override fun onClipChanged(clipId: String, isLike: Boolean) {
        if (!::cardDetail.isInitialized) return
        if (TextUtils.equals(cardDetail.clipId, clipId)) {
            cardDetail.isLike = isLike
            updateLikeButton()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_card_preview
    }

    /**
     * The tip and image depend on the presenter's listType (1 means the comment list) and on the
     * card type once detail is bound. The first creation uses icon_no_clothes_show for non-comment
     * lists, and later updates use icon_card_pre_show_empty. The model is appended only if absent,
     * or refreshed in place.
     */
    private fun updateEmptyView() {
        if (!::cardPreEmptyViewItemModel.isInitialized) {
            val resId = if (getPresenter().listType == 1) R.drawable.icon_card_pre_comment_empty else R.drawable.icon_no_clothes_show
            var emptyTip = getString(R.string.card_detail_no_clothes_buyer_show)
            if (::cardDetail.isInitialized) {
                emptyTip = if (getPresenter().listType == 1) getString(R.string.card_detail_no_comments) else if (cardDetail.type == 1) getString(R.string.card_detail_no_makeup_buyer_show) else getString(R.string.card_detail_no_clothes_buyer_show)
            }
            cardPreEmptyViewItemModel = CardPreEmptyViewItemModel(
                resId,
                emptyTip,
                false
            )
        } else {
            val resId = if (getPresenter().listType == 1) R.drawable.icon_card_pre_comment_empty else R.drawable.icon_card_pre_show_empty
            cardPreEmptyViewItemModel.emptyTip = if (getPresenter().listType == 1) getString(R.string.card_detail_no_comments) else if (cardDetail.type == 1) getString(R.string.card_detail_no_makeup_buyer_show) else getString(R.string.card_detail_no_clothes_buyer_show)
            cardPreEmptyViewItemModel.imgResId = resId
        }
        if (getAdapter().containsModel(cardPreEmptyViewItemModel)) {
            getAdapter().notifyModelChanged(cardPreEmptyViewItemModel)
        } else {
            getAdapter().addModel(cardPreEmptyViewItemModel)
        }
    }

    companion object {

        /**
         * Bundle key under which initView expects the ArgData parcelable.
         */
        const val KEY_ARG_DATA = "key_arg_data"
    }
}
