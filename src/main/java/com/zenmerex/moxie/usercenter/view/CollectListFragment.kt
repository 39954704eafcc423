/*
 * Lists the user's favorited clips on top of the shared clip-list fragment, adding a long press
 * that opens a confirm dialog. Confirming asks ClipCollectPresenter to remove the favorite. The
 * fragment subscribes to ClipNotifier in initData and unsubscribes in onDestroy, refreshing on
 * clip changes that arrive while not resumed; it also refreshes on every visibility change.
 * onPause and onDestroy dismiss any open dialog. setLoading later removes a model marked through
 * setPendingModel, drops a lone no-more footer and shows the empty view when nothing is left.
 */
package com.zenmerex.moxie.usercenter.view

import android.app.AlertDialog
import android.os.Bundle
import app.clip.ClipListener
import app.device.AppStorage
import app.core.ui.listeners.CollectListLongClickListener
import app.fusion.callback.FusionViewCallback
import app.fusion.clip.Statistics.PageSource
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.fusion.presenter.ClipCollectPresenter
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import app.clip.ClipNotifier

class CollectListFragment : BaseClipListFragment(), FusionViewCallback, ClipListener {
    /**
     * Kept so onPause and onDestroy can dismiss it; reassigned on each showCancelDialog call.
     */
    private var dialog: AlertDialog? = null
    /**
     * True between onResume and onPause; read by onClipChanged.
     */
    private var resumed = false
    /**
     * Model to drop from the adapter on the next setLoading(true); it is set from outside through
     * setPendingModel and is not cleared here.
     */
    private var pendingModel: CementModel<*>? = null

    /**
     * Built at construction with this fragment as callback and the fragment lifecycle; exposed
     * read-only through clipCollectPresenter.
     */
    private val collectPresenter = ClipCollectPresenter(this, lifecycle)

    val clipCollectPresenter:ClipCollectPresenter
        get() = collectPresenter

    /**
     * Holds the clip id of the last confirmed cancellation; stays empty until the positive button
     * is pressed.
     */
    var clipId: String = ""

    /**
     * Refreshes on every call, whether the fragment is becoming visible or hidden.
     */
    override fun setVisible(isVisibleToUser: Boolean) {
        refresh()
    }

    override fun initData() {
        ClipNotifier.addListener(this)
        ClipNotifier.addListener(this)
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        adapter.setOnItemLongClickListener(CollectListLongClickListener(this))
    }

    /**
     * Builds a fresh dialog on each call and stores it so the lifecycle callbacks can close it.
     */
    fun showCancelDialog(card: Card) {
        dialog = AlertDialog.Builder(activity)
            .setMessage(getString(R.string.profile_cancel_favorites))
            .setPositiveButton(getString(R.string.common_confirm)) { dialog, which ->
                clipId = card.clipId

                // Only the presenter is asked to cancel, using both the card's id and its type;
                // the adapter is not changed at this point.
                collectPresenter.cancelCollect(card.clipId, card.type)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.common_cancel)) { dialog, which ->
                dialog.dismiss()
            }
            .create()
        dialog?.show()
    }

    override fun getEmptyIcon(): Int{
        return R.drawable.ic_collect_emtpy
    }

    override fun getTip(): String{
        return getString(R.string.page_empty_cloth_collect)
    }

    /**
     * Empty-state height is the screen height minus a fixed offset: 154dp normally, 280dp when
     * AppStorage.debug is true. Example: a 2000px screen at density 3 gives 2000 - 462 = 1538px
     * outside debug.
     */
    override fun getStateViewHeight(): Int {
        return if (!AppStorage.debug) {
            UIUtil.getScreenHeight() - UIUtil.dip2px(154F)
        } else {
            UIUtil.getScreenHeight() - UIUtil.dip2px(280F)
        }
    }

    override fun initPresenter(): BaseClipListPresenterImpl {
        // params!! throws when params is null, so this must run only after params has been set.
        return BaseClipListPresenterImpl(params!!, lifecycle, this, false)
    }

    /**
     * Acts only when loading is true. It removes the pending model, then removes a no-more footer
     * if it is the only row left, so an empty list shows the empty view rather than a lone footer.
     * Example: [clip, footer] with the clip pending becomes [footer], then [], then the empty
     * view.
     */
    override fun setLoading(loading: Boolean) {
        if (!loading) return

        if (pendingModel != null) {
            adapter.removeData(pendingModel!!)
        }

        if (adapter.getDataList().size == 1 && adapter.getDataList().get(0) is NoMoreItemModel) {
            adapter.removeData(adapter.getDataList().get(0))
        }

        if (adapter.getDataList().size <= 0) {
            showEmptyView()
        }
    }


    override fun onPause() {
        super.onPause()
        resumed = false
        dialog?.dismiss()
        dialog = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    fun setPendingModel(model: CementModel<*>?) {
        pendingModel = model
    }


    override fun onGetList(dataList: List<CementModel<*>>, refresh: Boolean, hasMore: Boolean) {
        super.onGetList(dataList, refresh, hasMore)

        // Passes the presenter's count, not this page's size, to a parent implementing
        // TabCountListener through onScrolled.
        if (parentFragment != null && parentFragment is TabCountListener)
            (parentFragment as TabCountListener).onScrolled(getPresenter().count)
    }


    /**
     * Dismisses the dialog before teardown so it does not outlive the fragment, unregisters from
     * ClipNotifier, and cancels main-thread runnables queued under the two tags.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        ClipNotifier.removeListener(this)
        MomoMainThreadExecutor.cancelAllRunnables("show_home_menu")
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        ClipNotifier.removeListener(this)
        super.onDestroy()
    }


    /**
     * Reloads the list when a clip change arrives while the fragment is not between onResume and
     * onPause.
     */
    override fun onClipChanged(clipId:String, isFromOutfit:Boolean) {
        if( resumed ) return

        refresh()
    }

    companion object {
        /**
         * Stores params as Parcelable and the page source as Serializable under the keys "params"
         * and "clip_from_path"; anything reading them must use the same keys.
         */
        fun newInstance(params: ClipListParams, clipFromPath: PageSource): CollectListFragment{
            val myfragment = CollectListFragment()
            val bundle = Bundle()
            bundle.putParcelable("params", params)
            bundle.putSerializable("clip_from_path", clipFromPath)
            myfragment.arguments = bundle
            return myfragment
        }
    }

}
