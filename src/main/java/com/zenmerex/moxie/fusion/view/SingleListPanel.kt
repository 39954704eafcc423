/*
 * A base for editor panels that show one list of models through a FilterCementAdapter, laid out
 * horizontally by default. onViewCreated wires the RecyclerView: it takes the layout manager and
 * optional decoration from overridable hooks, starts a FrameAnimation on the loading image, and
 * registers click, long-press and load-more handlers. It also adds a scroll listener that
 * schedules or cancels a delayed pass over the visible items, all under the "statistic_task_tag"
 * tag. Subclasses fetch data in loadItems and push it through updateItems; highlightSelected then
 * marks the matching model and scrolls to it.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.editor.panel.PanelItemModel
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.ListItemClickHook
import app.fusion.ui.PanelLongClickHook
import app.fusion.ui.SingleListPanelLoadMoreListener
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.widget.CenterLayoutManager
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.bean.RoleClothModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor
import kotlinx.android.synthetic.main.layout_panel_single_list.*

abstract class SingleListPanel<T : Parcelable, Tr : EditorActionMarker>(clazz: Class<Tr>) :
    EditorPanel<Tr>(
        clazz
    ) {

    companion object

    // Replaced by a fresh adapter on every onViewCreated, so a reference kept from an earlier view
    // would point at an adapter no longer attached to rvItems.
    var itemAdapter: FilterCementAdapter = FilterCementAdapter()
        private set

    // Created only when ivPanelLoading exists; released by both hideLoading and onDestroyView.
    var loadingAnimation: FrameAnimation? = null

    override fun getLayout(): Int {
        return R.layout.layout_panel_single_list
    }

    override fun initView(contentView: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any delayed pass still pending from scheduleHighlight, which posts under this same
        // tag.
        MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
        loadingAnimation?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pass fires 1000 ms later, after the rest of this method has attached the layout
        // manager and adapter.
        scheduleHighlight()
        ivPanelLoading?.let {
            val drawableArray = resources.getDrawableArray(R.array.loading_with_reverse)
            loadingAnimation = FrameAnimation(it, drawableArray, 50, true)
            loadingAnimation?.play(0)
        }
        // The visible-item pass in scheduleHighlight only acts when this is a CenterLayoutManager,
        // the default from getLayoutManager.
        rvItems?.layoutManager = getLayoutManager()
        (rvItems?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        getItemDecoration()?.let {
            rvItems?.addItemDecoration(
                it
            )
        }
        rvItems?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any non-idle state cancels the pending pass, so it only runs once the list has
                // rested for a full second.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleHighlight()
                } else {
                    MomoMainThreadExecutor.cancelAllRunnables("statistic_task_tag")
                }
            }
        })
        itemAdapter = FilterCementAdapter()
        rvItems?.adapter = itemAdapter
        // The load-more footer gets 96 dp converted to pixels with the display metrics as its
        // first argument, e.g. 288 at a density of 3.0.
        itemAdapter.setLoadMoreModel(
            LoadMoreItemModel(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    96f,
                    PageFitter.displayMetrics
                ).toInt(),
                -1
            )
        )
        itemAdapter.addEventHook(ListItemClickHook(this, CementViewHolder::class.java))
        itemAdapter.addEventHook(PanelLongClickHook(this, CementViewHolder::class.java))
        // Each load-more round is closed again by setLoadMoreComplete in updateItems.
        rvItems?.setOnLoadMoreListener(SingleListPanelLoadMoreListener(this))
    }

    abstract fun loadItems()

    // Used by highlightSelected; with this default, a null current matches only a null item.
    open fun isSameItem(current: T?, item: T?): Boolean {
        return current == item
    }

    open fun onItemClick(item: T, clickView: ImageView) = Unit

    abstract fun onItemClicked(item: T)

    private fun scheduleHighlight() {
        MomoMainThreadExecutor.postDelayed("statistic_task_tag", {
            val recyclerView = rvItems ?: return@postDelayed
            val lm = recyclerView.layoutManager
            if (lm is CenterLayoutManager) {
                // start begins at the last adapter index and is clamped to the last completely
                // visible position; end begins at 0 and rises to the first completely visible
                // position when that is positive. Example: with 10 items and positions 2 to 5
                // fully visible, the loop covers 2..5; when nothing is fully visible both finders
                // return -1, start becomes -1 and the early return fires.
                var start = itemAdapter.itemCount - 1
                var end = 0
                val start2 = lm.findFirstCompletelyVisibleItemPosition()
                if (start2 > 0) {
                    end = start2
                }
                val end2 = lm.findLastCompletelyVisibleItemPosition()
                if (start > end2) {
                    start = end2
                }
                if (start < end) {
                    return@postDelayed
                }
                // Visits each fully visible item; role cloth models get no further handling.
                for (index in end..start) {
                    val model = itemAdapter.getModel(index)
                    if (model is RoleClothModel) {
                    }
                }
            }
        }, 1000)
    }

    // Walks every adapter model; each PanelItemModel gets selected set to isSameItem(newItem,
    // value), and only models whose flag actually changes are notified. When several match, the
    // last index is the one scrolled to; when none match, every flag clears and no scroll happens.
    fun highlightSelected(newItem: T?) {
        var selectedIndex: Int? = null
        itemAdapter.dataModels.forEachIndexed { index, cementModel ->
            if (cementModel is PanelItemModel<*>) {
                val value = cementModel.value as T
                val newSelected = isSameItem(newItem, value)

                if (cementModel.selected != newSelected) {
                    cementModel.selected = newSelected
                    // The "payload_selected" payload lets the bound view refresh just its
                    // selection state instead of a full rebind.
                    itemAdapter.notifyItemChanged(index, "payload_selected")
                }

                if (newSelected) {
                    selectedIndex = index
                }
            }
        }

        selectedIndex?.let { index ->
            rvItems?.smoothScrollToPosition(index)
        }
    }

    // An empty list leaves the loading image showing; the data is still applied and load-more is
    // still marked complete.
    fun updateItems(updateList: List<CementModel<*>>, animate: Boolean) {
        if (updateList.isNotEmpty()) {
            hideLoading()
        }
        itemAdapter.updateDataList(updateList, animate)
        rvItems?.setLoadMoreComplete()
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    // Releases the animation before hiding its view, so no frames keep running on a gone image.
    fun hideLoading() {
        loadingAnimation?.release()
        ivPanelLoading?.visibility = View.GONE
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    // A no-op hook; subclasses override it to react to a tag change.
    open fun onTagChanged(tag: String) {

    }

    /**
     * False while the host takes no new selection (e.g. while it is processing); item clicks and
     * long presses are then dropped by the panel's hooks.
     */
    open fun isSelectable(): Boolean = true

    fun isClickBlocked(): Boolean = !isSelectable()

    fun isLongClickDisabled(): Boolean = !isSelectable()
}
