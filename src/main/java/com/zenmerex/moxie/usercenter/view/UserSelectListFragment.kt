/*
 * Shows a two-column grid of a user's selected clips on top of BaseClipListFragment, and keeps
 * video playback, tab counts and deletion in step with the list. initData registers the fragment
 * with ClipNotifier, EventBus and AccountManager, and onDestroy removes all three. Publish events
 * and login both reload the list, while a delete event reloads it only when the page is not
 * resumed. Deletion starts from a long click and goes through showDeleteConfirm and
 * RemoveClipPresenter; showClipState then drops the stored pendingModel and tells the parent tab.
 * Tapping a card either uses the base detail flow, queries a clip still under review off the main
 * thread, or opens PersonalClipDetailActivity.
 */
package com.zenmerex.moxie.usercenter.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.device.AppStorage
import app.core.ui.listeners.MakeUpVideoClickHook
import app.core.ui.listeners.RadarApiSupplier
import app.core.ui.listeners.UserSelectLongClickListener
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountListener
import com.tellavo.zao.account.AccountManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import app.clip.event.ClipDeletedEvent
import app.clip.event.ClipPublishedEvent
import app.clip.event.ClipStateView
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.home.adapter.MakeUpVideoModel
import com.zenmerex.moxie.home.bean.CLIP_STATUS_CHECKING
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.login.AccountUser
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity
import app.fusion.clip.Statistics
import app.clip.ClipNotifier
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode

/**
 * 选做列表。
 */
class UserSelectListFragment : BaseClipListFragment(), ClipStateView, AccountListener<AccountUser> {

    /**
     * Kept so that onPause and onDestroy can dismiss an open confirm dialog; each
     * showDeleteConfirm call replaces it.
     */
    private var dialog: AlertDialog? = null
    /**
     * The model waiting to be removed. onDeleteConfirmed sets it, and showClipState clears it only
     * when deletion succeeded.
     */
    private var pendingModel: CementModel<*>? = null

    /**
     * Lazy, so the supplier runs only on the first query for a clip under review in
     * onCardSelected.
     */
    private val clipHelperLazy = lazy(RadarApiSupplier)
    private val removeClipPresenter = RemoveClipPresenter(this, lifecycle)

    // 页面是否处于前台
    private var isResumed = false

    /**
     * Worked out again on every access. It is null when there is no parent, the activity is
     * finishing, or the parent does not implement TabCountListener. The parent null check comes
     * first, so requireActivity runs only while a parent exists.
     */
    private val tabCountListener get() = if (parentFragment == null || requireActivity().isFinishing || parentFragment !is TabCountListener) null else parentFragment as TabCountListener

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        adapter.addEventHook(MakeUpVideoClickHook(this, MakeUpVideoModel.ViewHolder::class.java))
        // params is force-unwrapped, so it must be set before binding; a missing user_id becomes
        // an empty string.
        val userId = (params!!.params["user_id"]) ?: ""
        // 在选做列表中（自己的主页），添加长按删除事件
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, AccountManager.instance().loginUserId)) {
            adapter.setOnItemLongClickListener(UserSelectLongClickListener(this))
        }
    }

    override fun getStateViewHeight(): Int {
        // Height left for the state view: screen height minus 154dp (52+53+49) normally, or minus
        // 430dp when AppStorage.debug is set.
        return if (!AppStorage.debug) {
            UIUtil.getScreenHeight() - UIUtil.dip2px((52 + 53 + 49).toFloat())
        } else {
            UIUtil.getScreenHeight() - UIUtil.dip2px(430f)
        }
    }

    override fun getColsNum(): Int {
        return 2
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_make_up_empty
    }

    override fun getTip(): String {
        // isUserSelectMode lives in the companion object, so all instances share it and read
        // whatever value was last set.
        return if (isUserSelectMode) getString(R.string.page_empty_user_selected) else getString(R.string.profile_others_empty_selected_items)
    }

    override fun initData() {
        ClipNotifier.addListener(this)
        // Paired with the unregister calls in onDestroy, and with the guarded EventBus unregister
        // in onDestroyView.
        EventBus.getDefault().register(this)
        AccountManager.instance().addAccountListener(this)
    }

    /**
     * 作品发布后刷新列表。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublished(event: ClipPublishedEvent) {
        refresh()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        AccountManager.instance().removeAccountListener(this)
        EventBus.getDefault().unregister(this)
        // Cancels any main-thread runnables still queued under these two tags.
        MomoMainThreadExecutor.cancelAllRunnables("show_home_menu")
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        ClipNotifier.removeListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(dataList, isRefresh, hasMore)
        // Runs after the base class has applied the page, so the parent tab receives the
        // presenter's count after each load.
        tabCountListener?.onChanged(presenter.getCount())
    }

    override fun onPause() {
        super.onPause()
        val dataList = adapter.dataList
        // Only the first MakeUpVideoModel in the list is paused; the loop stops there.
        loop@ for (model in dataList) {
            if (model is MakeUpVideoModel) {
                model.onPause()
                break@loop
            }
        }
        dialog?.dismiss()
        dialog = null
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        val dataList = adapter.dataList
        loop@ for (model in dataList) {
            if (model is MakeUpVideoModel) {
                model.onResume()
                break@loop
            }
        }
        // When the first item is a video model, asks for a partial rebind of position 0 with the
        // payload "video_seek_1".
        if (adapter.itemCount > 0) {
            val model = adapter.getModel(0)
            if (model is MakeUpVideoModel) {
                adapter.notifyItemChanged(0, listOf("video_seek_1"))
            }
        }
        // Read by the delete-event handler: while resumed, deletions are applied locally through
        // showClipState instead of a refresh.
        isResumed = true
    }

    /**
     * 作品被删除后，若页面不在前台则刷新列表。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublished(event: ClipDeletedEvent) {
        // Shares its name with the publish handler; EventBus tells the two apart by parameter
        // type.
        if (!isResumed) refresh()
    }

    override fun showClipState(deleted: Boolean, clipId: String, clipType: Int, isLocalClip: Boolean) {
        // 若成功删除，移除pendingModel并赋值为null
        val pendingModel = pendingModel
        if (deleted && pendingModel != null) {
            adapter.removeData(pendingModel)
            this.pendingModel = null
            tabCountListener?.onItemRemoved()
        }
        val loadMoreData = adapter.dataList
        // Trace: [clip, footer] minus the deleted clip leaves [footer]. Removing the footer leaves
        // [], so the check below shows the empty view.
        if (loadMoreData.size == 1 && loadMoreData[0] is NoMoreItemModel) {
            adapter.removeData(loadMoreData[0])
        }
        if (adapter.dataList.size <= 0) {
            showEmptyView()
        }
    }

    private fun onDeleteConfirmed(model: CementModel<*>, card: Card, di: DialogInterface?, i: Int) {
        // Reports the click to the analytics agent before acting on it.
        VdsAgent.clickOn(di, i)
        // Must be set before removeClip so that showClipState knows which model to drop.
        pendingModel = model
        removeClipPresenter.removeClip(card.clipId, card.type, card.isLocalClip)
        di!!.dismiss()
    }

    private fun onDeleteCancelled(di: DialogInterface?, i: Int) {
        VdsAgent.clickOn(di, i)
        di!!.dismiss()
    }

    fun showDeleteConfirm(model: CementModel<*>, card: Card) {
        // The lambda parameter named dialog shadows the field; the handlers receive the clicked
        // DialogInterface.
        dialog = AlertDialog.Builder(activity)
                .setMessage(getString(R.string.common_confirm_delete))
                .setPositiveButton(
                        getString(R.string.common_confirm)
                ) { dialog: DialogInterface?, which: Int -> onDeleteConfirmed(model, card, dialog, which) }
                .setNegativeButton(
                        getString(R.string.common_cancel)
                ) { dialog: DialogInterface?, which: Int -> onDeleteCancelled(dialog, which) }
                .create()
        dialog?.let {
                    it.show()
                    VdsAgent.trySaveNewWindow()
                }
    }

    override fun onCardSelected(card: Card, ivLogo: ImageView?, url: String?, tvUserName: TextView?, name: String?, tvDesc: TextView?, text: String?) {
        if (context == null) return
        if (card.isPublishedClip()) {
            super.onCardSelected(card, ivLogo, url, tvUserName, name, tvDesc, text)
        } else {
            // A server clip that is not yet published and is in checking status is fetched again
            // on IO. The fetched card, or the original card when data is null, goes to the base
            // handler on Main. lifecycleScope cancels the job once the lifecycle is destroyed.
            if (!card.isLocalClip && card.status != null && card.status == CLIP_STATUS_CHECKING) {
                var clip: Card? = null
                lifecycleScope.launch(Dispatchers.IO) {
                    clip = clipHelperLazy.value.queryClip(card.clipId).data
                    withContext(Dispatchers.Main) {
                        super.onCardSelected(clip ?: card, ivLogo, url, tvUserName, name, tvDesc, text)
                    }
                }
                return
            }
            // Local clips and other unpublished statuses open the personal detail page directly,
            // using the card converted with source OTHER.
            PersonalClipDetailActivity.start(this, 153, card.convertToTarget(Statistics.PageSource.OTHER))
        }
    }

    override fun onLogin(newUser: AccountUser) {
        // A login reloads the list for the new account; logout does nothing.
        refresh()
    }

    override fun onLogout() {}

    companion object {
        /**
         * Stores both values in the arguments Bundle under "params" and "clip_from_path", which
         * Android restores when it recreates the fragment.
         */
        fun newInstance(clipListParams: ClipListParams, clipFromPath: Statistics.PageSource): UserSelectListFragment {
            val fragment = UserSelectListFragment()
            val args = Bundle()
            args.putParcelable("params", clipListParams)
            args.putSerializable("clip_from_path", clipFromPath)
            fragment.arguments = args
            return fragment
        }

        var isUserSelectMode = false

    }
}
