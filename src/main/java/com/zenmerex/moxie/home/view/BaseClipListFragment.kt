/*
 * Shows clip cards in two columns, loaded by a presenter built from the "params" argument, and
 * sends tag, preview and card taps to search, gallery, makeup or card preview screens. initView
 * reads the arguments before the base setup, and onResume starts the first load only once. Scroll
 * listeners show or hide the host's bottom bar. When isStatisticClipItem is set, they also
 * schedule a delayed exposure report, which is cancelled whenever scrolling starts again. The
 * fragment registers with ClipNotifier in initData, removes itself in onDestroy, and changes like
 * counts in place when a clip's like state changes.
 */
package com.zenmerex.moxie.home.view

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.lifecycle.LifecycleTracker
import app.clip.ClipListener
import app.clip.ClipNotifier
import app.home.clip.expose.ClipExposeReporter
import app.clip.home.ui.ClipListClickHook
import app.fusion.clip.Statistics
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.permission.PermissionUtil
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.adapter.HomeSearchHeaderItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.bean.ClothTryType
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewLayoutManager
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.search.view.ClothesSearchActivity
import com.zenmerex.moxie.search.view.ImageSearchActivity
import com.zenmerex.moxie.usercenter.view.MyProfileActivity
import com.zenmerex.moxie.usercenter.view.UserCenterActivity
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlin.math.abs

open class BaseClipListFragment : BaseListFragment<BaseClipListPresenterImpl>(),
    BaseListContract.View, ClipListener {
    /**
     * Guards the one-time initial load in onResume, so later resumes keep the current list instead
     * of reloading it.
     */
    private var refreshed: Boolean = false
    var params: ClipListParams? = null
    var clipFromPath = Statistics.PageSource.OTHER
    /**
     * Cleared in onGetList whenever a refresh result arrives.
     */
    private var seenIds = hashSetOf<String>()

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_make_up_empty
    }

    override fun getLayout(): Int {
        return R.layout.card_sub_pager
    }

    /**
     * Two columns, also passed to CardPreviewLayoutManager in getLayoutManager.
     */
    override fun getColsNum(): Int = 2

    fun scrollToTop() {
        getRecyclerView()?.smoothScrollToPosition(0)
    }

    fun startClothesSearch() {
        ClothesSearchActivity.start(requireContext())
    }

    fun startImageSearch() {
        val params = ""
        ImageSearchActivity.start(requireContext(), params, "main")
    }

    /**
     * The search header shows its filter row unless its searchState is 2.
     */
    fun showSearchHeader() = setSearchHeaderState(0)

    /**
     * State 2 is the value the comment above names as hiding the filter row, while
     * showSearchHeader uses 0.
     */
    fun hideSearchHeader() = setSearchHeaderState(2)

    /**
     * Applies the state to every search header model in the adapter and notifies each one so its
     * view rebinds; if there is no header model, nothing changes.
     */
    private fun setSearchHeaderState(state: Int) {
        getAdapter().models.filterIsInstance<HomeSearchHeaderItemModel>().forEach {
            it.searchState = state
            getAdapter().notifyModelChanged(it)
        }
    }

    /**
     * Logs the local-makeup entrance first, then asks for storage write access with its
     * explanation strings; the picker opens only from the permission callback.
     */
    fun requestGalleryPermissionFor() {
        Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.LOCAL)
        val permissionDetail =
            getString(R.string.android_permission_gallery_storage_explanation)
        val permissionDes =
            getString(R.string.android_permission_storage_des)
        val permission = PermissionUtil.Permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            permissionDes,
            permissionDetail
        )
        PermissionUtil.getInstance().requestPermission(
            requireContext(),
            permission
        ) { granted, _ ->
            // open the local makeup picker only once storage access is granted
            if (granted) {
                // context is read again here because the callback can arrive after the fragment
                // has been detached; in that case nothing is started.
                context?.let { startActivity(LocalMakeupActivity.createIntent(it, false)) }
            }
        }
    }

    /**
     * True only when the params URL equals the recommend endpoint exactly; null params or a null
     * URL gives false.
     */
    fun isRecommendFeed() =
        TextUtils.equals("/v1/dress/index/recommend", params?.url)

    /**
     * Decides whether makeup exposure and tag events count as home-screen events; true only while
     * the host is an unfinished HomeActivityV3.
     */
    private fun isHomeActive(): Boolean {
        return requireActivity() != null && // fixme crash when activity is null
                !requireActivity().isFinishing &&
                requireActivity() is HomeActivityV3
    }

    /**
     * Debounces exposure reporting: any pending task tagged TAG_STATISTIC is cancelled and a new
     * one runs after 1000 ms, so a report goes out only once the list has stayed still for a
     * second.
     */
    private fun scheduleStatistics() {
        if (getRecyclerView() == null) {
            return
        }

        MomoMainThreadExecutor.cancelAllRunnables(TAG_STATISTIC)
        MomoMainThreadExecutor.postDelayed(TAG_STATISTIC, {
            // Maps the role type to a try-on code: 2D gives the image code, 3D gives the role
            // code, and any other value or missing params sends null.
            val tryType = when (params?.roleType) {
                RoleType.RT2D -> ClothTryType.TRY_WITH_IMAGE.code
                RoleType.RT3D -> ClothTryType.TRY_WITH_ROLE.code
                else -> null
            }

            // The layout manager is read when the task runs, so the report covers what is visible
            // a second after scheduling; a missing source is sent as an empty string.
            ClipExposeReporter.reportExpose(
                getRecyclerView()!!.layoutManager, getAdapter(),
                params?.type?.toString(), clipFromPath.desc, source = params?.source
                    ?: "", trackMakeup = isHomeActive()
            )
        }, 1000)
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // Attaches one click hook for every view holder type and gives it this fragment.
        adapter.addEventHook(ClipListClickHook(this, CementViewHolder::class.java))
    }

    override fun getEmptyViewStub(): ViewStub {
        // emptyType 1 picks the first stub; any other value, including null params, picks
        // empty_view_stub2.
        return if (params?.emptyType == 1) {
            contentView.findViewById(R.id.empty_view_stub)
        } else {
            contentView.findViewById(R.id.empty_view_stub2)
        }
    }

    /**
     * Returns the resId of the last data item when that item is a card; an empty list or a
     * non-card last item gives an empty string.
     */
    override fun getLastItemId(): String {
        val list = getAdapter().getDataList()
        if (list.size <= 0) {
            return ""
        }
        val lastItem = list[list.size - 1]
        if (lastItem is CardItemModel) {
            return lastItem.card.resId!!
        }
        return ""
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return CardPreviewLayoutManager(getColsNum(), RecyclerView.VERTICAL)
    }

    /**
     * Falls back to the generic empty-page text when emptyDes is null or empty.
     */
    override fun getTip(): String {
        return params?.emptyDes.let {
            if (it.isNullOrEmpty()) getString(R.string.common_page_empty) else it
        }
    }

    /**
     * Stores the keyword in the request's params map and reloads from the start; params must
     * already be set.
     */
    open fun applyKeyword(keyword: String) {
        params!!.params["keyword"] = keyword
        refresh()
    }

    override fun initData() {
        ClipNotifier.addListener(this)
    }

    /**
     * params is assigned before super.initView runs, and initPresenter dereferences it with !!, so
     * it must come from the arguments first.
     */
    override fun initView(contentView: View) {
        params = requireArguments().getParcelable("params")
        // Only a PageSource value replaces the default OTHER; a missing argument or one of another
        // type leaves the default.
        when (val path = arguments?.getSerializable("clip_from_path")) {
            is Statistics.PageSource -> {
                clipFromPath = path
            }
        }
        super.initView(contentView)
        // The load-more footer is 130dp tall when there is extra bottom padding and 56dp
        // otherwise, so padding 0 gives 56dp.
        getAdapter().setLoadMoreModel(
            LoadMoreItemModel(
                -1,
                if (getNoMoreItemPaddingBottom() > 0) UIUtil.dip2px(130f) else UIUtil.dip2px(56f),
                getNoMoreItemPaddingBottom()
            )
        )

        getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (requireActivity() as? HomeMenuListener)?.let {
                    // Movements of 1 px or less are ignored so that small jitter doesn't flicker
                    // the bar; dy 5 hides it and dy -5 shows it.
                    if (abs(dy) > 1) {
                        if (dy > 1) it.hideBottomBar()
                        if (dy < -1) it.showBottomBar()
                    }
                }
            }
        })


        // Only for lists with exposure tracking: settling to idle schedules a report, and any
        // other scroll state cancels the pending one.
        if (params?.isStatisticClipItem == true) {
            getRecyclerView()!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleStatistics()
                    } else {
                        MomoMainThreadExecutor.cancelAllRunnables(TAG_STATISTIC)
                    }
                }
            })
        }

        // Shows the bottom bar after one second; the tag lets onDestroy cancel it if the fragment
        // goes away first.
        MomoMainThreadExecutor.postDelayed("show_home_menu", {
            (requireActivity() as? HomeMenuListener)?.showBottomBar()
        }, 1000)
    }

    /**
     * Cancels both delayed tasks and unregisters from ClipNotifier before the base teardown, so no
     * posted task or like callback reaches a destroyed fragment.
     */
    override fun onDestroy() {
        MomoMainThreadExecutor.cancelAllRunnables("show_home_menu")
        MomoMainThreadExecutor.cancelAllRunnables(TAG_STATISTIC)
        ClipNotifier.removeListener(this)
        super.onDestroy()
    }

    override fun onGetList(
        dataList: List<CementModel<*>>,
        isRefresh: Boolean,
        hasMore: Boolean
    ) {
        super.onGetList(dataList, isRefresh, hasMore)
        // Only on refresh, it resets seenIds and reports the presenter's count and filter key
        // (empty when null) to a host that implements OnListCountListener.
        if (isRefresh) {
            seenIds.clear()
            (activity as? OnListCountListener)?.onListCountChanged(
                getPresenter().getCount(),
                getPresenter().getFilterKey() ?: ""
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume only, it shows the refresh spinner and asks the presenter to load.
        if (!refreshed) {
            refreshed = true
            getRefreshLayout()?.isRefreshing = true
            getPresenter().refresh()
        }
        if (params?.isStatisticClipItem == true) {
            scheduleStatistics()
        }

        // Tells a HomeMenuListener host which list type is showing; params must be non-null here.
        if (requireActivity() is HomeMenuListener) {
            (requireActivity() as HomeMenuListener).onPageSelected(params!!.type)
        }
    }

    /**
     * Logs the label click and, on the home screen, a tab event named by whether the card is a
     * dress, then follows the label's goto.
     */
    fun onCardTagClick(card: Card) {
        Statistics.trackClipLabelClick(
            type = card.type.toString(),
            labelId = card.label?.id ?: "",
            labelName = card.label?.name!!,
            source = params?.source
                .let { if (it.isNullOrEmpty()) "" else params!!.source!! }
        )

        if (isHomeActive()) {
            Statistics.trackEvent(
                if (card.type == Card.CARD_TYPE_DRESS) "maintab_clothes_tag" else "maintab_mkup_tag",
                mapOf("name" to card.label?.name!!)
            )
        }
        GotoHandler.executeGoto(requireContext(), card.label?.goto)
    }

    /**
     * Logs the click with a page name chosen from the current top activity, then opens the gallery
     * with this card as the only target; the last flag is true for every type except dress.
     */
    open fun onCardPreviewClick(card: Card) {
        Statistics.trackClipMakeClick(
            Statistics.ClipInfo(card.clipId, card.title, card.type.toString()),
            when (LifecycleTracker.getCurrentActivity()) {
                is HomeActivity -> "main"
                is UserCenterActivity -> "user_profile"
                is MyProfileActivity -> "user_profile"
                else -> "label_list"
            }
        )
        val target = card.convertToTarget(clipFromPath)
        FusionGalleryActivity.launch(
            requireActivity(),
            1,
            card.type,
            null,
            arrayListOf(target),
            false,
            true,
            card.type != Card.CARD_TYPE_DRESS
        )
    }

    override fun initPresenter(): BaseClipListPresenterImpl {
        return BaseClipListPresenterImpl(params!!, lifecycle, this, false)
    }

    /**
     * Checks are ordered: a non-empty gotoStr wins, a deleted card does nothing, face cards open
     * the makeup preview, and all others open the card preview.
     */
    open fun onCardSelected(
        card: Card,
        previewView: ImageView? = null,
        previewTransitionName: String? = null,
        titleView: TextView? = null,
        titleTransitionName: String? = null,
        tagView: TextView? = null,
        tagTransitionName: String? = null
    ) {
        context?.let { context ->
            if (card.user == null) {
                // A missing user is replaced by an empty User before any navigation happens.
                card.user = User()
            }
            if (!TextUtils.isEmpty(card.gotoStr)) {
                GotoHandler.executeGoto(
                    requireActivity(),
                    card.gotoStr
                )
                return
            }
            if (card.isDelete()) {
                return
            }
            if (card.type == Card.CARD_TYPE_FACE) {
                // The face card is sent as JSON, with dataType 2 for a NetworkCard and 1 for any
                // other card; 155 is the request code for the result.
                val from = params!!.source
                val fromType = clipFromPath
                MakeupPreviewActivity.start(
                    requireContext(),
                    MakeupArgData(
                        dataJson = if ((card as Any) is NetworkCard) {
                            Gson().toJson(card)
                        } else if (card is Card) {
                            Gson().toJson(card)
                        } else {
                            ""
                        },
                        dataType = if ((card as Any) is NetworkCard) {
                            2
                        } else {
                            1
                        },
                        source = from,
                        from = fromType
                    ),
                    requestCode = 155
                )
            } else {
                // The tapped views and their transition names are passed through together with the
                // card's display fields.
                CardPreviewActivity.start(
                    context,
                    clipFromPath,
                    card.clipId,
                    card.previewImgUrl,
                    card.logMap,
                    params!!.source,

                    preImgView = previewView,
                    preImgTransitionName = previewTransitionName,
                    titleView = titleView,
                    titleTransitionName = titleTransitionName,
                    subTitleView = tagView,
                    subTitleTransitionName = tagTransitionName,

                    clipType = card.type,
                    title = card.title,
                    titleColorStyle = card.titleColor,
                    subTitle = card.subTitle
                )
            }
        }
    }

    /**
     * Finds the first card with the matching clipId, adds or removes one like, rebinds that model
     * and stops; for example, likeCount 10 with like true becomes 11.
     */
    override fun onClipChanged(clipId: String, like: Boolean) {
        getAdapter().dataList.forEach {
            if (it is CardItemModel) {
                if (TextUtils.equals(it.card.clipId, clipId)) {
                    it.card.apply {
                        this.likeCount = if (like) this.likeCount!! + 1 else this.likeCount!! - 1
                    }
                    getAdapter().notifyDataChanged(it)
                    return
                }
            }
        }
    }

    /**
     * A host activity implements this to receive the list size and filter key after each refresh.
     */
    interface OnListCountListener {
        fun onListCountChanged(count: Int, filterKey: String)
    }

    /**
     * A host activity implements this; the fragment calls it on scroll, one second after initView,
     * and on each resume.
     */
    interface HomeMenuListener {
        fun showBottomBar()
        fun hideBottomBar()

        fun onPageSelected(position: Int)
    }

    companion object {
        private const val TAG_STATISTIC = "statistic_task_tag"

        /**
         * Stores the params and page source under the same keys that initView reads back.
         */
        fun newInstance(
            clipListParams: ClipListParams,
            clipFromPath: Statistics.PageSource
        ): BaseClipListFragment {
            val fragment = BaseClipListFragment()
            val bundle = Bundle()
            bundle.putParcelable("params", clipListParams)
            bundle.putSerializable("clip_from_path", clipFromPath)
            fragment.arguments = bundle
            return fragment
        }
    }
}
