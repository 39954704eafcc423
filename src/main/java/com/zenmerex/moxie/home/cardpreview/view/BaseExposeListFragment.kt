/*
 * Adds exposure reporting to a list fragment. Each resume, and for MakeupPreviewFragment each time
 * scrolling comes to rest, posts a task with a one-second delay. The task reads the range of fully
 * visible positions and sends one Statistics.trackClipExpose call per reportable item. Tasks are
 * posted under "statistic_task_tag", and a scroll that starts before the delay ends cancels every
 * runnable under that tag.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.fusion.clip.Statistics
import app.home.ui.NetworkCardModel
import common.util.LogUtil
import com.galravan.mdlog.MDLog
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.base.BaseListFragment
import com.zenmerex.moxie.home.adapter.MakeupItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.mm.mmutil.task.MomoMainThreadExecutor

/**
 * Intro: 这个类的作用是是给Fragment添加曝光统计功能
 */
abstract class BaseExposeListFragment<P : BaseListContract.Presenter> : BaseListFragment<P>() {

    companion object {

        private const val TAG = "BaseExposeListFragment"
        private fun runStatisticTask(fragment: BaseExposeListFragment<*>) {
            fragment.statisticStartTask()
        }

        private fun reportExposure(fragment: BaseExposeListFragment<*>) {
            // Only completely visible items count, so partly shown edge items are not reported.
            // With StaggeredGridLayoutManager each span reports its own position. The smallest
            // first and the largest last are taken: spans giving first [3, 2] and last [6, 7]
            // yield the range 2..7. An empty array gives -1.
            val first: Int =
                if (fragment.getRecyclerView()!!.layoutManager is LinearLayoutManager) {
                    (fragment.getRecyclerView()!!.getLayoutManager() as LinearLayoutManager?)!!
                        .findFirstCompletelyVisibleItemPosition()
                } else {
                    val staggeredGridLayoutManager =
                        fragment.getRecyclerView()!!.layoutManager as StaggeredGridLayoutManager?
                    val firstPositions =
                        staggeredGridLayoutManager!!.findFirstCompletelyVisibleItemPositions(null)
                    for (i in firstPositions) {
                        MDLog.i(TAG, "firstPosition:$i", null)
                    }
                    firstPositions.minOrNull() ?: -1
                }
            val last: Int =
                if (fragment.getRecyclerView()!!.layoutManager is LinearLayoutManager) {
                    (fragment.getRecyclerView()!!.getLayoutManager() as LinearLayoutManager?)!!
                        .findLastCompletelyVisibleItemPosition()
                } else {
                    val staggeredGridLayoutManager =
                        fragment.getRecyclerView()!!.layoutManager as StaggeredGridLayoutManager?
                    val lastPositions =
                        staggeredGridLayoutManager!!.findLastCompletelyVisibleItemPositions(null)
                    for (i in lastPositions) {
                        MDLog.i(TAG, "lastPositions:$i", null)
                    }
                    lastPositions.maxOrNull() ?: -1
                }
            MDLog.i(TAG, "first:$first, last:$last", null)
            // The range is inclusive. Positions at or past the adapter's current itemCount are
            // skipped, so getModel is never asked for them.
            for (i in first..last) {
                if (i >= fragment.getAdapter().itemCount) {
                    continue
                }
                val model =
                    fragment.getAdapter().getModel(i)
                // Models other than MakeupItemModel keep an empty id and a null label, so the
                // check below always skips them.
                var source = Statistics.PageSource.OTHER.desc
                var id = ""
                var label: String? = null
                if (model is MakeupItemModel) {
                    // Network cards take their id and label from the network entry. Any other card
                    // is cast to Card and uses clipId and title.
                    if (model.isNetworkCard) {
                        val networkCard = model.card as NetworkCard
                        id = networkCard.network.imageId
                        label = networkCard.network.title
                    } else {
                        id = (model.card as Card).clipId
                        label = (model.card as Card).title
                    }
                    source = "recommend"
                }
                // An item is reported when it has either an id or a non-empty label. It is skipped
                // only when both are missing.
                if (id.isEmpty() && (label == null || label.isEmpty())) {
                    continue
                }
                // Only a plain Card supplies a filter id, taken from its label's name. Network
                // cards and other models pass null.
                val filterId = if (model is MakeupItemModel && model.card is Card) (model.card as Card).label?.name else null
                val clipInfo = Statistics.ClipInfo(id, label, "1")
                Statistics.trackClipExpose(
                    clipInfo,
                    "list",
                    source,
                    model is NetworkCardModel,
                    null,
                    filterId
                )
            }
        }
    }

    /**
     * Does nothing while the recycler view is null. Otherwise reportExposure runs on the main
     * thread after 1000 ms, unless a scroll cancels it first.
     */
    fun statisticStartTask() {
        MDLog.i(TAG, "statisticStartTask is called", null)
        if (getRecyclerView() == null) {
            return
        }
        MomoMainThreadExecutor.postDelayed(
            "statistic_task_tag",
            { reportExposure(this@BaseExposeListFragment) },
            1000L
        )
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        // 滑动停止时Start曝光统计任务
        if (this is MakeupPreviewFragment) {
            // 更新统计
            getRecyclerView()!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only MakeupPreviewFragment instances get this listener. Other subclasses report
                // only from onResume and are never cancelled by scrolling.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    LogUtil.log("jdoe", "onScrollStateChanged is called. newState:$newState")
                    // Idle starts the delayed report. Dragging or settling cancels the pending
                    // ones, so a report is made only after the list stays still for the full
                    // second.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        runStatisticTask(this@BaseExposeListFragment)
                    } else {
                        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
                    }
                }
            })
        }
    }

    /**
     * Reports the items on screen each time the page comes to the front.
     */
    override fun onResume() {
        super.onResume()
        statisticStartTask()
    }
}
