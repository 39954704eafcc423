/*
 * Shows the "new soon" clip list screen, whose items, header and footer come from
 * ClipNewSoonListPresenter and SwitchView2 callbacks. The companion functions forward to private
 * members and helpers, so listeners and hooks that hold this activity can open other screens or
 * reach the header and notification service. Exposure tracking is debounced on a shared tag: a
 * report is posted one second after scrolling stops or the screen resumes, and any scroll movement
 * cancels reports still waiting. When a page of data arrives, the activity works out whether the
 * items fit above the bottom action bar, and if they do not, it hides the bar and shows the same
 * actions as a list footer.
 */
package com.zenmerex.moxie.home.view

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.clip.home.ui.NewSoonAddClickListener
import app.clip.home.ui.NewSoonBackClickListener
import app.clip.home.ui.NewSoonClickHook
import app.clip.home.ui.NewSoonFooterClickListener
import app.clip.home.ui.NewSoonFooterItemFactory
import app.clip.home.ui.NewSoonHeaderItemFactory
import app.kit.base.home.ui.NewSoonPromptClickListener
import app.clip.home.ui.NewSoonPromptCloseListener
import app.clip.home.ui.NewSoonRefreshClickListener
import app.clip.home.ui.RadarServiceLazyFactory
import app.fusion.clip.Statistics
import app.fusion.clip.Statistics.PageSource
import app.fusion.clip.StatisticEvent
import app.home.contract.SwitchView2
import app.notification.api.NotificationApi
import app.premium.sync.PremiumStore
import com.galravan.mdlog.MDLog
import com.tellavo.framework.base.BaseListActivity
import com.tellavo.framework.util.StatusBarUtil
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity
import com.zenmerex.moxie.home.adapter.ClipNewSoonFooterItemModel
import com.zenmerex.moxie.home.adapter.ClipNewSoonHeaderItemModel
import com.zenmerex.moxie.home.adapter.ClipNewSoonItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.Switch
import com.zenmerex.moxie.home.presenter.ClipNewSoonListPresenter
import com.zenmerex.pep.R
import com.mm.mediasdk.utils.UIUtils
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.activity_new_soon_list.*

class ClipNewSoonActivity : BaseListActivity<ClipNewSoonListPresenter>(), SwitchView2 {

    // Premium state as last applied to the views, compared in onResume to see whether it changed
    // while the screen was away.
    private var isVip = false

    // Built on first use by NewSoonHeaderItemFactory, so the same instance is added and removed as
    // the header.
    private val headerItemModel: ClipNewSoonHeaderItemModel by lazy(NewSoonHeaderItemFactory)

    private val footerItemModel: ClipNewSoonFooterItemModel by lazy(NewSoonFooterItemFactory)

    private val notifyService: NotificationApi by lazy(RadarServiceLazyFactory)

    companion object {

        fun launchFashionDesigner(activity: ClipNewSoonActivity){
            activity.openFashionDesigner()
        }

        fun launchSubmitContribution(activity: ClipNewSoonActivity){
            activity.openSubmitContribution()
        }

        fun getHeaderItemModelOf(activity: ClipNewSoonActivity) : ClipNewSoonHeaderItemModel{
            return activity.headerItemModel
        }

        fun getNotifyService(activity: ClipNewSoonActivity): NotificationApi {
            return activity.notifyService
        }

        // Runs only when recyclerView exists. The tag "ClipNewSoonActivity_statistic" is the one
        // that scrolling uses to cancel reports not yet run.
        fun scheduleExposureReport(activity: ClipNewSoonActivity){
            if (activity.recyclerView != null) {
                MomoMainThreadExecutor.postDelayed("ClipNewSoonActivity_statistic", { reportVisibleExposure(activity) }, 1000)
            }
        }

        fun launchSubscribe(activity: ClipNewSoonActivity){
            activity.openSubscribe()
        }

        fun launchGallery(activity: ClipNewSoonActivity, card: Card){
            activity.openGallery(card)
        }

        // Reports an exposure event for every fully visible clip item
        fun reportVisibleExposure(activity: ClipNewSoonActivity) {
            // Reads completely visible positions only, so a partly visible card does not count as
            // exposed.
            if (activity.recyclerView!!.layoutManager is LinearLayoutManager) {
                val linearLayoutManager = activity.recyclerView!!.layoutManager as LinearLayoutManager
                val firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // pos is checked against the item count because the report runs a second after
                // scheduling and the list may have shrunk since then.
                return (firstVisibleItem..lastVisibleItem).forEach { pos ->
                    if (pos < activity.adapter.itemCount) {
                        val model = activity.adapter.getModel(pos)
                        // A header, footer or other model gets an empty clipId, and the isEmpty
                        // check below then skips it.
                        val clipId = if (model is ClipNewSoonItemModel) model.card.clipId else ""
                        val clipName = if (model is ClipNewSoonItemModel) (model.card.title ?: "") else ""
                        if (!TextUtils.isEmpty(clipId)) Statistics.trackStatisticEvent(
                            StatisticEvent(
                                "new_soon_item_expose",
                                mapOf("clip_id" to clipId, "clip_name" to clipName),
                                immediatelyUpload = false
                            )
                        )
                    }
                }
            } else if (activity.recyclerView!!.layoutManager is StaggeredGridLayoutManager) {
                val staggeredGridLayoutManager =
                    activity.recyclerView!!.layoutManager as StaggeredGridLayoutManager
                val firstVisibleItem =
                    staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null)
                val lastVisibleItem =
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null)
                // The range runs from the first span's first position to the second span's last
                // position.
                return (firstVisibleItem[0]..lastVisibleItem[1]).forEach { pos ->
                    if (pos < activity.adapter.itemCount) {
                        val model = activity.adapter.getModel(pos)
                        val clipId = if (model is ClipNewSoonItemModel) model.card.clipId else ""
                        val clipName = if (model is ClipNewSoonItemModel) (model.card.title ?: "") else ""
                        if (!TextUtils.isEmpty(clipId)) Statistics.trackStatisticEvent(
                            StatisticEvent(
                                "new_soon_item_expose",
                                mapOf("clip_id" to clipId, "clip_name" to clipName),
                                immediatelyUpload = false
                            )
                        )
                    }
                }
            }
        }
    }

    private fun openFashionDesigner() {
        FashionDesignerCooperationActivity.start(this, interaction = false, isLookAndFind = true)
    }

    private fun openSubmitContribution() {
        SubmitContributionActivity.start(this)
    }

    override fun onGetSwitch(switch: Switch) {
        // The header is shown only while clothesOnLine is false, and the contains checks keep it
        // from being added twice or removed when absent.
        if (!switch.clothesOnLine) {
            if (adapter.headers.contains(headerItemModel).not()) {
                adapter.addHeader(headerItemModel)
            }
        } else {
            if (adapter.headers.contains(headerItemModel)) {
                adapter.removeHeader(headerItemModel)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Caches the premium state that onResume compares against later.
        isVip = PremiumStore.isServerPremiumOk()
        updateVipView()

        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state other than idle cancels the pending report, so only items still on
                // screen a second after the list settles are reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleExposureReport(this@ClipNewSoonActivity)
                } else {
                    MomoMainThreadExecutor.cancelAllRunnables("ClipNewSoonActivity_statistic")
                }
            }
        })

    }

    private fun updateVipView() {
        if (PremiumStore.isServerPremiumOk()) {
            vipTv.visibility = View.GONE
        } else {
            vipTv.visibility = View.VISIBLE
            vipTv.setOnClickListener(NewSoonFooterClickListener(this))
        }
    }

    override fun initEvent() {
        backImg.setOnClickListener(NewSoonBackClickListener(this))

        llNoticePrompt.setOnClickListener(NewSoonPromptClickListener(this))

        ivCloseNotice.setOnClickListener(NewSoonPromptCloseListener(this))

        tvFeedback.setOnClickListener(NewSoonRefreshClickListener(this))

        tvCooperation.setOnClickListener(NewSoonAddClickListener(this))
    }

    override fun onGetList(
        newList: List<CementModel<*>>,
        isRefresh: Boolean,
        hasMore: Boolean
    ) {
        super.onGetList(newList, isRefresh, hasMore)
        // The heights below are pixel values from resources, or from UIUtils for the 16f margin,
        // and are subtracted from the screen height to get the room left for list items.
        var topSubscribeHeight = resources.getDimension(R.dimen.clip_new_soon_title_height)

        var btmBtnMargin = UIUtils.getPixels(16f)

        var subscribeLayoutHeight = resources
            .getDimension(R.dimen.clip_new_soon_subscribe_layout_height)

        var btmbtnHeight = resources.getDimension(R.dimen.clip_new_soon_btm_btn_height)

        var btmBtnMarginBtm = resources.getDimension(R.dimen.clip_new_soon_btm_btn_margin)

        var btmMarginBtm = resources.getDimension(R.dimen.clip_new_sson_btm_margin_btm)

        // The premium prompt button takes space only for users who are not premium, which matches
        // when updateVipView shows vipTv.
        var vipHeight = if (!PremiumStore.isServerPremiumOk()) {
            btmbtnHeight
        } else {
            0f
        }

        // btmBtnMargin is subtracted twice and the status bar height is taken off as well, so
        // spaceHeight is the free vertical space between the title area and the bottom controls.
        var spaceHeight = (UIUtils.getScreenHeight() - topSubscribeHeight) -
                btmBtnMargin - subscribeLayoutHeight - btmBtnMargin -
                vipHeight - btmBtnMarginBtm - btmbtnHeight -
                btmMarginBtm - StatusBarUtil.getStatusBarHeight(this)

        // An item is treated as square, so its height is the screen width minus the two side
        // margins. For example, a width of 1080 with a margin of 48 gives 984, and a spaceHeight
        // of 900 would then move the actions into the footer.
        var itemHeightArrow= UIUtils.getScreenWidth() - btmBtnMargin * 2

        MDLog.i("ClipNewSoonActivity", "spaceHeight:$spaceHeight, itemHeight:$itemHeightArrow")

        // When the items no longer fit above the bottom bar, move the actions into a list footer
        if (spaceHeight < itemHeightArrow
            || newList.size > 1) {
            // The footer is added only once and is never removed here, so after it first appears
            // the bottom action layout stays hidden for later pages too.
            if (!adapter.footers.contains(footerItemModel)) {
                btmActionLayout.visibility = View.GONE
                adapter.addFooter(footerItemModel)
            }
        }
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter?.apply {
            // A single hook bound to the base CementViewHolder class receives clicks for every
            // item type in the adapter.
            addEventHook(NewSoonClickHook(this@ClipNewSoonActivity, this, CementViewHolder::class.java))
        }
    }

    override fun initPresenter() = ClipNewSoonListPresenter(this, lifecycle)

    // An empty id is returned, so paging does not depend on the last item.
    override fun getLastItemId(): String {
        return ""
    }

    override fun getLayoutManager() = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) as RecyclerView.LayoutManager

    override fun getLayoutRes() = R.layout.activity_new_soon_list

    override fun getColsNum() = 1

    override fun onResume() {
        super.onResume()
        // If premium status changed while the screen was away, the vip button is updated and every
        // item is rebound, since item views may depend on it.
        if (PremiumStore.isServerPremiumOk() != isVip) {
            isVip = PremiumStore.isServerPremiumOk()
            updateVipView()
            adapter.notifyDataSetChanged()
        }
        // Reports exposure again on every resume, because items seen before leaving the screen are
        // visible anew.
        if (recyclerView != null) {
            MomoMainThreadExecutor.postDelayed("ClipNewSoonActivity_statistic", { reportVisibleExposure(this) }, 1000)
        }
    }

    override fun getTip() = ""

    private fun openSubscribe(){
        SubscribeH5Activity.start(this, 2457)
    }

    private fun openGallery(card: Card) {
        // The card type is passed to the gallery twice: as the type argument and, through the type
        // != 2 check, as the last flag.
        val type = card.type
        // 跳转到相册文件夹页面
        val target = card.convertToTarget(PageSource.OTHER)

        FusionGalleryActivity.launch(
            this, 1,
            type, null, arrayListOf(target), false,
            true, type != 2
        )
    }
}
