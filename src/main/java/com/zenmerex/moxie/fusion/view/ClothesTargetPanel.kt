/*
 * Fragment panel with a horizontal row of clothing categories above a horizontal row of targets
 * for the current category, fed by activity-scoped view models. Observers on
 * ClothesTargetViewModel fill both adapters and keep their selection flags in sync. Clicks change
 * no state here: they go to the FaceInfoListener found on attach, and the panel redraws when the
 * view model emits. A delayed task under STATISTIC_TASK_TAG reports newly visible server clips
 * once per id; it is scheduled on resume, scroll idle and category change, and cancelled on pause,
 * scrolling and view destruction. The locked flag and PanelViewModel.isBusy() gate most user
 * actions.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.feature.editor.fusion.MakeupSelectionTracker
import app.feature.editor.fusion.callback.FaceInfoListener
import app.feature.editor.fusion.callback.PanelDismissListener
import app.feature.editor.fusion.category.CategoryCellModel
import app.feature.editor.fusion.category.EmptyCellModel
import app.feature.editor.fusion.category.MakeupCategory
import app.feature.editor.statistics.ClipReporter
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.widget.CenterLayoutManager
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.model.EditorCategoryViewHolder
import com.zenmerex.moxie.fusion.presenter.ClothesTargetViewModel
import com.zenmerex.moxie.fusion.presenter.PanelViewModel
import com.zenmerex.moxie.fusion.presenter.VerifyViewModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.panel_clothes_target.*

class ClothesTargetPanel : BaseFragment(), PanelDismissListener {

    // When true, target clicks, long clicks, cancel, confirm and verify are ignored; the clear
    // button checks only isBusy. It is reset to false on every onViewCreated, so a lock set before
    // the view is rebuilt does not survive.
    private var locked = false
    // Created in onViewCreated and released either when the first category list arrives or in
    // onDestroyView.
    private var loadingAnimation: FrameAnimation? = null

    // Every user action goes through this callback, so while it is null the clicks do nothing. It
    // is public and can be set from outside as well as in onAttach.
    var panelCallback: FaceInfoListener? = null

    override fun getLayout(): Int = R.layout.panel_clothes_target

    @Deprecated("")
    override fun initView(contentView: View) {
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    // Goes through the cancel button's listener, so closing the panel passes the same locked and
    // busy checks as a tap. The safe call does nothing when the view is gone.
    override fun onClosePanel() {
        ivCancel?.performClick()
    }

    // After this, clips already reported may be reported again, and any report still waiting is
    // dropped.
    fun clearPending() {
        reportedClipIds.clear()
        MomoMainThreadExecutor.cancelAllRunnables(STATISTIC_TASK_TAG)
    }

    // Verify replaces confirm only when the selected target needs face verification and no
    // verification is running. For example, verifyFace true while isVerifying() is false shows
    // tvVerify and hides and disables ivConfirm. A null selection shows confirm.
    private fun updateVerifyButtons() {
        val isVerify =
            clothesViewModel.selectedTarget().value?.verifyFace == true && !verifyViewModel.isVerifying()
        tvVerify.visibility = if (isVerify) View.VISIBLE else View.GONE
        ivConfirm.visibility = if (isVerify) View.GONE else View.VISIBLE
        ivConfirm.isEnabled = !isVerify
    }

    // Activity-scoped, so this instance is shared with other fragments of the same activity.
    private val clothesViewModel by activityViewModels<ClothesTargetViewModel>()

    private val verifyViewModel by activityViewModels<VerifyViewModel>()

    private val panelViewModel by activityViewModels<PanelViewModel>()

    // Both adapters are replaced in onViewCreated, so each new view gets fresh adapters and these
    // initial ones are not shown.
    private var categoryAdapter = FilterCementAdapter()
    private var targetAdapter = FilterCementAdapter()

    // Clip ids already reported as shown, so each clip is reported once
    private val reportedClipIds = HashSet<String>()

    // After 1000 ms, walks the completely visible positions of rvTargets and reports clips not
    // reported before. The range is clamped to 0..itemCount-1: if no item is fully visible, both
    // find calls return -1, first becomes 0 and the last position -1, and the early return skips
    // the loop. If the view has been destroyed, rvTargets is null and nothing runs.
    private fun scheduleStatisticReport() {
        MomoMainThreadExecutor.postDelayed(STATISTIC_TASK_TAG, Runnable {
                    val rv = rvTargets ?: return@Runnable
                    val last = targetAdapter.itemCount - 1
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    val first = 0.coerceAtLeast(layoutManager.findFirstCompletelyVisibleItemPosition())
                    val lastCompletelyVisibleItemPos =
                        last.coerceAtMost(layoutManager.findLastCompletelyVisibleItemPosition())

                    if (lastCompletelyVisibleItemPos < first) {
                        return@Runnable
                    }

                    for (position in first..lastCompletelyVisibleItemPos) {
                        val model = targetAdapter.getModel(position)
                        if (model is BeautyTarget) {
                            val clipId = model.target.clipId
                            // Only server clips with an id are counted. The id is recorded before
                            // reporting, so later runs skip it even while it stays on screen.
                            if (clipId != null && model.target.isServerClip) {
                                if (clipId !in reportedClipIds) {
                                    reportedClipIds.add(clipId)
                                    // Falls back to the name when the title is null or empty. If
                                    // both are empty, the title is passed unchanged.
                                    var title = model.target.title
                                    if (title.isNullOrEmpty()) {
                                        val name = model.target.name
                                        if (!name.isNullOrEmpty()) {
                                            title = name
                                        }
                                    }
                                    ClipReporter.report(
                                        ClipReporter.ClipInfo(
                                            clipId,
                                            title,
                                            model.target.clipType.toString()
                                        ),
                                        "editor",
                                        model.target.targetFrom,
                                        model.target.isNetworkClip,
                                        model.target.itemInfo?.keyword
                                    )
                                }
                            }
                        }
                    }
                }, 1000L)
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    // A parent fragment takes precedence. If one exists but is not a FaceInfoListener, the host
    // context is not checked and the callback keeps its current value.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when {
            parentFragment != null -> {
                val parentFragment = parentFragment
                if (parentFragment is FaceInfoListener) {
                    this.panelCallback = parentFragment
                }
            }
            context is FaceInfoListener -> {
                this.panelCallback = context
            }
        }
    }

    // Cancels the pending report so it cannot run against views that are gone, and frees the
    // loading frames.
    override fun onDestroyView() {
        super.onDestroyView()
        MomoMainThreadExecutor.cancelAllRunnables(STATISTIC_TASK_TAG)
        loadingAnimation?.release()
    }

    // No reports are made while paused. onResume schedules a new one, so whatever is visible on
    // return is checked again.
    override fun onPause() {
        super.onPause()
        MomoMainThreadExecutor.cancelAllRunnables(STATISTIC_TASK_TAG)
    }

    override fun onResume() {
        super.onResume()
        scheduleStatisticReport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The frames come from the loading_with_reverse drawable array. Playback starts at once
        // and stops when targetList first emits.
        loadingAnimation = FrameAnimation(
            ivPanelLoading,
            resources.getDrawableArray(R.array.loading_with_reverse),
            50,
            true
        )
        loadingAnimation?.play(0)
        locked = false

        with(rvCategories) {
            layoutManager = LinearLayoutManager(this@ClothesTargetPanel.context, RecyclerView.HORIZONTAL, false)
            // Converts 24 dp to pixels with FusionActivity's display metrics. The result is used
            // as the category item decoration.
            val end = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                FusionActivity.displayMetrics()
            ).toInt()
            addItemDecoration(LinearItemDecoration(end, 0))
        }

        categoryAdapter = FilterCementAdapter()
        rvCategories.adapter = categoryAdapter
        // Tapping the current category does nothing. Any other category is first reported to
        // MakeupSelectionTracker and then selected. The highlight changes only when
        // categoryLiveData emits.
        categoryAdapter.addEventHook(object : OnMClickEventHook<EditorCategoryViewHolder>(
            EditorCategoryViewHolder::class.java,
            200
        ) {
            override fun onBind(holder: EditorCategoryViewHolder): View? = holder.itemView

            override fun onClick(
                v: View,
                holder: EditorCategoryViewHolder,
                pos: Int,
                model: CementModel<*>
            ) {
                if (model !is CategoryCellModel) return
                val target = clothesViewModel.categoryLiveData().value
                val newTarget = model.category
                if (target != newTarget) {
                    MakeupSelectionTracker.fusionStats.reportSelection(
                        MakeupSelectionTracker.MakeupSelection(
                            newTarget.id,
                            newTarget.name,
                            newTarget.icon
                        )
                    )
                    clothesViewModel.selectCategory(newTarget)
                }
            }
        })

        with(rvTargets) {
            layoutManager = CenterLayoutManager(
                this@ClothesTargetPanel.context,
                RecyclerView.HORIZONTAL,
                false
            )
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // Any scroll movement cancels the pending report, and reaching idle schedules a new one.
        // As a result, only items that stay fully visible for a second after scrolling stops are
        // reported.
        rvTargets.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleStatisticReport()
                } else {
                    MomoMainThreadExecutor.cancelAllRunnables(STATISTIC_TASK_TAG)
                }
            }
        })
        targetAdapter = FilterCementAdapter()
        rvTargets.adapter = targetAdapter
        // The load-more cell is given 100 dp converted to pixels.
        targetAdapter.setLoadMoreModel(
            LoadMoreItemModel(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    FusionActivity.displayMetrics()
                ).toInt(),
                -1
            )
        )
        targetAdapter.addEventHook(object : OnMClickEventHook<ViewHolder>(ViewHolder::class.java) {
            override fun onBindMany(holder: ViewHolder): MutableList<View?> {
                return mutableListOf(holder.itemView)
            }

            override fun onClick(
                v: View,
                holder: ViewHolder,
                pos: Int,
                model: CementModel<*>
            ) {
                // A tap on the already selected target is a no-op. A tap on any non-target cell,
                // such as the leading "none" cell, asks for no selection. The highlight updates
                // through the selectedTarget observer, not here.
                if (locked || panelViewModel.isBusy()) return
                if (model is BeautyTarget) {
                    if (model.sel) return
                    panelCallback?.selectTarget(model.target)
                } else {
                    panelCallback?.selectTarget(null)
                }
            }
        })
        targetAdapter.addEventHook(object : OnLongClickEventHook<ViewHolder>(ViewHolder::class.java) {
            override fun onBindMany(holder: ViewHolder): MutableList<View?> {
                return mutableListOf(holder.itemView)
            }

            override fun onLongClick(
                v: View,
                holder: ViewHolder,
                pos: Int,
                model: CementModel<*>
            ): Boolean {
                // Returns false, leaving the long press unconsumed, when locked or not on a
                // target. It returns true on a target even when there is no category id and the
                // callback is not called.
                if (locked || model !is BeautyTarget) return false
                val categoryId = clothesViewModel.categoryLiveData().value?.id
                if (categoryId != null) {
                    panelCallback?.onTargetClicked(categoryId, model.target, v)
                }
                return true
            }
        })
        // Paging is skipped when no category is selected.
        rvTargets.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun loadMore() {
                clothesViewModel.categoryLiveData().value?.id?.let { category ->
                    clothesViewModel.loadMoreTargets(category)
                }
            }
        })
        // Unlike the other buttons, this ignores locked and checks only isBusy. It stays disabled
        // while nothing is selected.
        tvClearCloth.setOnClickListener(object : MClickListener() {
            override fun onSingleClick(v: View) {
                if (panelViewModel.isBusy()) return
                panelCallback?.selectTarget(null)
            }
        })

        // Despite its name, targetList carries the categories. Each becomes a cell, with the
        // current category marked selected, and a null list clears the row. The first emission
        // also hides the loading animation.
        clothesViewModel.targetList().observe(viewLifecycleOwner, Observer {
            val target = clothesViewModel.categoryLiveData().value
            categoryAdapter.updateDataList(it?.map { category: MakeupCategory ->
                CategoryCellModel(
                        category,
                        target == category
                    )
            } ?: emptyList())
            if (ivPanelLoading.visibility != View.GONE) {
                loadingAnimation?.release()
                ivPanelLoading.visibility = View.GONE
            }
        })
        // Syncs sel on every BeautyItem. A BeautyTarget is selected when it equals the new value,
        // and a non-target item is selected when the value is null. For example, with null the
        // leading cell becomes selected and every target unselected. Only rows whose flag changes
        // are notified, with payload 0. If several match, the last match's position is scrolled
        // to.
        clothesViewModel.selectedTarget().observe(viewLifecycleOwner, Observer {
            var index: Int? = null
            targetAdapter.dataModels.forEachIndexed { i, model ->
                if (model !is BeautyItem) return@forEachIndexed
                if (model is BeautyTarget) {
                    val isSel = it == model.target
                    if (model.sel != isSel) {
                        model.sel = isSel
                        targetAdapter.notifyItemChanged(i, 0)
                    }
                    if (isSel) {
                        index = i
                    }
                } else {
                    val isSel = it == null
                    if (model.sel != isSel) {
                        model.sel = isSel
                        targetAdapter.notifyItemChanged(i, 0)
                    }
                    if (isSel) {
                        index = i
                    }
                }
            }
            index?.let {
                rvTargets.smoothScrollToPosition(it)
            }
            tvClearCloth.isEnabled = it != null

            updateVerifyButtons()
        })
        // Re-highlights categories with payload 1 and only for rows whose state changed. It then
        // restarts the visibility report for the new list and sets the empty hint from the new
        // category, or null when there is none.
        clothesViewModel.categoryLiveData().observe(viewLifecycleOwner, Observer { category ->
            categoryAdapter.dataModels.forEachIndexed { index, model ->
                if (model !is CategoryCellModel) return@forEachIndexed
                if (model.isSelected != (category == model.category)) {
                    model.isSelected = category == model.category
                    categoryAdapter.notifyItemChanged(index, 1)
                }
            }

            MomoMainThreadExecutor.cancelAllRunnables(STATISTIC_TASK_TAG)
            scheduleStatisticReport()
            targetAdapter.setEmptyViewModel(EmptyCellModel(category?.emptyHint))
        })
        // Sets sel before display. With a selection, only the matching target is marked, and
        // non-target cells are cleared because their cast gives null. Without one, only non-target
        // cells are marked.
        clothesViewModel.targetsResult().observe(viewLifecycleOwner, Observer { (targets, hasMore) ->
            val selectedTarget = clothesViewModel.selectedTarget().value
            targets.forEach { target ->
                if (selectedTarget != null) {
                    target.sel = selectedTarget == (target as? BeautyTarget)?.target
                } else {
                    target.sel = target !is BeautyTarget
                }
            }
            // For example, with category id "c", targets [noneCell] and hasMore true, the targets
            // for "c" are reloaded. The same list with hasMore false is shown and paging is
            // closed.
            val category = clothesViewModel.categoryLiveData().value?.id
            // This is true when the result holds only the leading non-target cell.
            val singleEmpty = targets.size == 1 && targets[0] !is BeautyTarget
            when {
                // The result is shown and paging is closed when there is no category id, when the
                // list holds more than the non-target cell, or when nothing more is available. In
                // every other case the targets are reloaded for the category and this result is
                // not shown.
                category.isNullOrEmpty() || !singleEmpty || !hasMore -> {
                    // The adapter gets its own copy of the list. Closing the load-more state lets
                    // the next loadMore trigger fire again.
                    targetAdapter.updateDataList(ArrayList(targets), hasMore)
                    rvTargets.setLoadMoreComplete()
                }
                else -> clothesViewModel.reloadTargets(category)
            }
        })

        // Cancel, confirm and verify share the same gates: nothing happens while locked or while
        // the panel view model is busy.
        ivCancel.setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(v: View) {
                if (locked) return
                if (panelViewModel.isBusy()) return
                panelCallback?.onCancel()
            }
        })
        ivConfirm.setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(v: View) {
                if (locked) return
                if (panelViewModel.isBusy()) return
                panelCallback?.onConfirm()
            }
        })
        tvVerify.setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(v: View) {
                if (locked) return
                if (panelViewModel.isBusy()) return
                panelCallback?.onVerify()
            }
        })
    }

    companion object {

        /**
         * One tag groups every delayed report, so cancelAllRunnables drops them all at once.
         */
        private const val STATISTIC_TASK_TAG = "statistic_task_tag"
    }
}
