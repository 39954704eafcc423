/*
 * Shows makeup categories and their targets in two horizontal lists and drives them from a view
 * model shared with the activity. Category taps go to the view model. Target taps, clear, cancel
 * and confirm are passed to a PanelCallback found in onAttach, and they are ignored while the
 * panel view model reports busy. LiveData observers rebuild the lists and keep the selection flags
 * in step through payload notifyItemChanged calls. A delayed runnable, posted and cancelled under
 * one tag, reports exposure of fully visible server clips once per clip id until the panel is
 * hidden.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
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
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.LocalBeautyTarget
import com.zenmerex.moxie.fusion.bean.NetSearchBeautyTarget
import com.zenmerex.moxie.fusion.model.EditorCategoryViewHolder
import com.zenmerex.moxie.fusion.presenter.MakeupTargetViewModel
import com.zenmerex.moxie.fusion.presenter.PanelViewModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import app.core.main.fusion.panel.PanelCallback
import app.core.main.fusion.panel.PanelDismissListener
import app.core.main.fusion.MakeupSelectionTracker
import app.core.main.fusion.category.CategoryCellModel
import app.core.main.statistic.ClipReporter

/**
 * Implementing PanelDismissListener lets an outside cancel request go through the same path as
 * tapping the cancel button.
 */
class MakeupTargetPanel : BaseFragment(), PanelDismissListener {

    companion object

    /**
     * Stays null when neither the parent fragment nor the host context implements PanelCallback;
     * every forwarded action then does nothing because each call uses ?.
     */
    private var panelCallback: PanelCallback? = null
    /**
     * Released either when the first category list arrives or when the view is destroyed; it is
     * nulled only on destroy.
     */
    private var loadingAnimation: FrameAnimation? = null

    /**
     * Both adapters are replaced in onViewCreated, so each new view gets fresh adapters rather
     * than these initial instances.
     */
    private var categoryAdapter = FilterCementAdapter()
    private var targetAdapter = FilterCementAdapter()

    /**
     * Both view models use the activity's store, so they are shared with the activity's other
     * fragments and outlive this fragment's view.
     */
    private val makeupViewModelLazy = createViewModelLazy(MakeupTargetViewModel::class, storeProducer = {
        requireActivity().viewModelStore
    }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    private val panelViewModelLazy = createViewModelLazy(PanelViewModel::class, storeProducer = {
        requireActivity().viewModelStore
    }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Reads the same lazy as getViewModel(), so the two are interchangeable.
     */
    private val targetViewModel: MakeupTargetViewModel
        get() = getViewModel()

    private val isPanelBusy: Boolean
        get() = panelViewModelLazy.value.isBusy()

    /**
     * Clip ids already reported; only onHide clears it, so while the panel stays shown each clip
     * is reported at most once across scrolls, category switches and resumes.
     */
    private val reportedClipIds = hashSetOf<String>()

    /**
     * Every pending report runnable is posted under this tag, so one cancelAllRunnables call drops
     * them all.
     */
    private val VISIBLE_REPORT_TAG = "statistic_task_tag"

    /**
     * A parent fragment takes priority; if one exists but does not implement PanelCallback, the
     * context is never checked and the callback stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = parentFragment
        if (fragment != null) {
            if (fragment is PanelCallback) {
                panelCallback = fragment
            }
        } else if (context is PanelCallback) {
            panelCallback = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending reports are cancelled before the animation is released; a report that still runs
        // returns early once view is null.
        MomoMainThreadExecutor.cancelAllRunnables(VISIBLE_REPORT_TAG)
        loadingAnimation?.release()
        loadingAnimation = null
    }

    override fun getLayout() = R.layout.panel_makeup_target

    @Deprecated("")
    override fun initView(contentView: View) {
    }

    override fun onHide() {
        // Clearing the set lets clips be reported again the next time the panel is shown.
        reportedClipIds.clear()
        MomoMainThreadExecutor.cancelAllRunnables(VISIBLE_REPORT_TAG)
    }

    override fun onShow() {

    }

    override fun onPause() {
        super.onPause()
        MomoMainThreadExecutor.cancelAllRunnables(VISIBLE_REPORT_TAG)
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a fresh report, which onPause cancels; repeated posts cannot
        // double-report because reportedClipIds filters ids.
        scheduleVisibleReport()
    }

    override fun onCancelRequested() {
        // Replaying the click runs the same busy check and callback as a real tap, and does
        // nothing if the view is gone.
        view?.findViewById<ImageView>(MoxieR.id.ivCancel)?.performClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loading
        val imageView = view.findViewById<ImageView>(MoxieR.id.ivPanelLoading)
        val resArray = getDrawableArray(resources, R.array.loading_with_reverse)
        // The loading frames run until the category observer hides the image.
        loadingAnimation = FrameAnimation(imageView, resArray, 50, true)
        loadingAnimation?.play(0)

        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvCategories).apply {
            layoutManager = LinearLayoutManager(this@MakeupTargetPanel.context, RecyclerView.HORIZONTAL, false)
            // 24dp is converted to pixels with the app context's display metrics and truncated by
            // toInt.
            addItemDecoration(LinearItemDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
                FusionActivity.appContext).toInt(), RecyclerView.HORIZONTAL))
        }
        // 素材类型
        categoryAdapter = FilterCementAdapter()
        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvCategories).adapter = categoryAdapter
        categoryAdapter.addEventHook(object : OnMClickEventHook<EditorCategoryViewHolder>(
            EditorCategoryViewHolder::class.java, 200) {
            override fun onBind(viewHolder: EditorCategoryViewHolder): View? {
                return viewHolder.itemView
            }

            override fun onClick(v: View, viewHolder: EditorCategoryViewHolder, position: Int, model: CementModel<*>) {
                if (model is CategoryCellModel) {
                    // Only a tap on a category other than the current one is tracked and selected;
                    // tapping the selected category again does nothing.
                    if (targetViewModel.selectedCategory().value != model.category) {
                        MakeupSelectionTracker.onCategoryClicked(MakeupSelectionTracker.MakeupSelection(model.category.defaultPanelType, model.category.name, model.category.type))
                        getViewModel().selectCategory(model.category)
                    }
                }
            }
        })
        // 素材列表
        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).itemAnimator as? SimpleItemAnimator)?.apply {
            // With change animations off, the payload notifyItemChanged calls from the selection
            // observers redraw rows in place.
            supportsChangeAnimations = false
            changeDuration = 0
        }
        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A report runs only after the list has rested for a full second; any drag or
                // fling cancels the pending one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVisibleReport()
                } else {
                    MomoMainThreadExecutor.cancelAllRunnables(VISIBLE_REPORT_TAG)
                }
            }
        })
        targetAdapter = FilterCementAdapter()
        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).adapter = targetAdapter
        targetAdapter.setLoadMoreModel(LoadMoreItemModel(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
            FusionActivity.appContext).toInt(), -1))
        targetAdapter.addEventHook(object : OnMClickEventHook<ViewHolder>(ViewHolder::class.java, 200) {
            override fun onBindMany(holder: ViewHolder): MutableList<out View> {
                return mutableListOf(holder.itemView)
            }

            override fun onClick(v: View, viewHolder: ViewHolder, position: Int, model: CementModel<*>) {
                if (isPanelBusy) {
                    return
                }
                // Branches are tested in order and the first match wins; any other model type is
                // ignored.
                when (model) {
                    is LocalBeautyTarget -> panelCallback?.onLocalTargetClick()
                    is NetSearchBeautyTarget -> panelCallback?.onNetSearchClick()
                    is BeautyTarget -> {
                        // Tapping the already selected target does nothing; the new selection
                        // comes back through the selectedTarget observer rather than being set
                        // here.
                        if (!model.sel) {
                            panelCallback?.selectTarget(model.target)
                        }
                    }
                }
            }
        })
        targetAdapter.addEventHook(object : OnLongClickEventHook<ViewHolder>(ViewHolder::class.java) {
            override fun onLongClick(v: View, viewHolder: ViewHolder, position: Int, model: CementModel<*>): Boolean {
                // Non-target rows leave the long press unconsumed; target rows consume it even
                // when no category or panel type is selected and no callback is made.
                if (model !is BeautyTarget) {
                    return false
                }
                targetViewModel.selectedCategory().value?.defaultPanelType?.let {
                    panelCallback?.onTargetLongClick(it, model.target, v)
                }
                return true
            }

            override fun onBindMany(holder: ViewHolder): MutableList<out View> {
                return mutableListOf(holder.itemView)
            }
        })

        // More targets load only when the selected category has a panel type; the targetResult
        // observer later calls setLoadMoreComplete.
        view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).setOnLoadMoreListener {
            targetViewModel.selectedCategory().value?.defaultPanelType?.let {
                getViewModel().loadMoreTargets(it)
            }
        }
        // 清除
        view.findViewById<TextView>(MoxieR.id.tvClearMakeup).setOnClickListener(object : MClickListener() {
            override fun onSingleClick(v: View) {
                if (isPanelBusy) {
                    return
                }
                // A null target is passed as the way to clear the makeup.
                panelCallback?.selectTarget(null)
            }
        })
        // 分类
        getViewModel().categoryList().observe(viewLifecycleOwner, Observer {
            // Cells are rebuilt, and one is marked selected when it equals the current
            // selectedCategory value; a null list empties the adapter.
            val text = it?.map { category -> CategoryCellModel(category, targetViewModel.selectedCategory().value == category) } ?: listOf()
            categoryAdapter.updateDataList(text)
            // The visibility check makes the spinner release happen once, on the first emission.
            if (view.findViewById<ImageView>(MoxieR.id.ivPanelLoading).visibility != View.GONE) {
                loadingAnimation?.release()
                view.findViewById<ImageView>(MoxieR.id.ivPanelLoading).visibility = View.GONE
            }
        })
        // 选中的素材
        getViewModel().selectedTarget().observe(viewLifecycleOwner, Observer {
            // Only rows whose sel differs are changed and notified. For example, with B selected
            // among A, B, C and a new selection C, only B and C rebind and the list scrolls to 2.
            // When the selection is null, every row is cleared, there is no scroll and the clear
            // button is disabled.
            var selectedPos: Int? = null
            targetAdapter.dataModels.forEachIndexed { index, cementModel ->
                if (cementModel is BeautyTarget) {
                    val sel = cementModel.sel
                    val realSel = it == cementModel.target
                    if (sel != realSel) {
                        cementModel.sel = realSel
                        targetAdapter.notifyItemChanged(index, 0)
                    }
                    if (realSel) {
                        selectedPos = index
                    }
                }
            }
            if (selectedPos != null) {
                view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).smoothScrollToPosition(selectedPos!!)
            }
            view.findViewById<TextView>(MoxieR.id.tvClearMakeup).isEnabled = it != null
        })
        // 选中的分类
        getViewModel().selectedCategory().observe(viewLifecycleOwner, Observer {
            // Same reconciliation for category cells, using payload 1 instead of 0.
            categoryAdapter.dataModels.forEachIndexed { index, cementModel ->
                if (cementModel is CategoryCellModel) {
                    val current = cementModel.isSelected()
                    val change = it == cementModel.category
                    if (current != change) {
                        cementModel.setSelected(change)
                        categoryAdapter.notifyItemChanged(index, 1)
                    }
                }
            }
            // Cancelling first leaves one pending report, restarted with the full delay for the
            // newly selected category.
            MomoMainThreadExecutor.cancelAllRunnables(VISIBLE_REPORT_TAG)
            scheduleVisibleReport()
        })
        // 应用列表结果
        getViewModel().targetResult().observe(viewLifecycleOwner, Observer {
            // Every model's sel is reset; it is true only for a BeautyTarget whose target equals
            // the current selection.
            val targets = it.first.map { model ->
                model.apply { sel = model is BeautyTarget && model.target == targetViewModel.selectedTarget().value }
            }
            val canLoadMore = it.second
            val hasTarget = targets.filterIsInstance(BeautyTarget::class.java).isNotEmpty()
            val panelType = targetViewModel.selectedCategory().value?.defaultPanelType
            // 本页没有素材但还有更多时，直接继续加载
            if (!panelType.isNullOrEmpty() && !hasTarget && canLoadMore) {
                getViewModel().fetchTargets(panelType)
            } else {
                targetAdapter.updateDataList(targets, canLoadMore)
                view.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets).setLoadMoreComplete()
            }
        })

        // 底部 取消、保存
        view.findViewById<ImageView>(MoxieR.id.ivCancel).setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(v: View) {
                if (isPanelBusy) {
                    return
                }
                panelCallback?.onPanelCancel()
            }
        })
        view.findViewById<ImageView>(MoxieR.id.ivConfirm).setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(v: View) {
                if (isPanelBusy) {
                    return
                }
                if (isPanelBusy) {
                    return
                }
                panelCallback?.onPanelConfirm()
            }
        })
    }

    /**
     * Each call posts a new runnable that reads the list state only when it runs.
     */
    private fun scheduleVisibleReport() {
        // 延迟 1 秒上报当前完整可见的素材
        MomoMainThreadExecutor.postDelayed(VISIBLE_REPORT_TAG, VisibleTargetReporter(), 1000)
    }

    private inner class VisibleTargetReporter : Runnable {

        /**
         * Returns quietly if the view was destroyed before the delay ended.
         */
        override fun run() {
            val recycler = view?.findViewById<LoadMoreRecyclerView>(MoxieR.id.rvTargets)
                ?: return
            val count = targetAdapter.itemCount
            val last = count - 1
            // The first index is raised to at least 0 and the end index capped at count-1. For
            // example, with count 5 and positions 1 to 3 fully visible, the loop covers 1..3. With
            // nothing fully visible or an empty adapter, end is -1 and the method returns.
            val first = 0.coerceAtLeast((recycler.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
            val end = last.coerceAtMost((recycler.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
            if (end < first) {
                return
            }
            for (i in first..end) {
                // Rows that are not targets, have no clipId, or are not server clips are skipped.
                val target = (targetAdapter.getModel(i) as? BeautyTarget)?.target ?: continue
                val clipId = target.clipId ?: continue
                if (!target.isServerClip) continue

                // add returns false for an id already reported, so the report is sent only on
                // first sight.
                if (reportedClipIds.add(clipId)) {
                    // The name is used only when the title is null or empty and the name is not;
                    // otherwise the title is passed as it is.
                    val title = if (target.title.isNullOrEmpty() && !target.name.isNullOrEmpty()) {
                        target.name
                    } else {
                        target.title
                    }
                    val clipInfo = ClipReporter.ClipInfo(
                        clipId,
                        title,
                        target.clipType.toString()
                    )
                    ClipReporter.reportClipExposure(
                        clipInfo,
                        "editor",
                        target.targetFrom,
                        target.isNetworkClip,
                        target.itemInfo?.keyword
                    )
                }
            }
        }
    }

    /**
     * The first access creates the view model from the activity, so it needs the fragment to be
     * attached.
     */
    private fun getViewModel() : MakeupTargetViewModel {
        return makeupViewModelLazy.value
    }
}
