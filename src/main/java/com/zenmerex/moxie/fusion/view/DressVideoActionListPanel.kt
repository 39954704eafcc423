/*
 * Shows a horizontal list of dress video actions, grouped by action type with a divider between
 * groups, and pages in more actions through the shared DressActionViewModel. Both view models are
 * activity-scoped, so the action list, the selection and the lock state are shared with other
 * screens of the same activity. Item clicks go to a BackHandler picked in onAttach unless the
 * panel view model reports locked. One observer rebuilds the whole list whenever the actions
 * change. A second observer updates the selection on the existing models and scrolls to the
 * selected item.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.fusion.ui.shared.model.DividerItemModel
import app.fusion.ui.shared.model.DressVideoActionItemModel
import app.fusion.ui.shared.view.BackHandler
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.framework.widget.CenterLayoutManager
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.model.DressVideoActionItemHolder
import com.zenmerex.moxie.fusion.presenter.DressActionViewModel
import com.zenmerex.moxie.fusion.presenter.PanelViewModel
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.fragment_dress_video_action_list_panel.*
import java.util.LinkedList

class DressVideoActionListPanel : BaseFragment() {

    private var adapter: FilterCementAdapter? = null

    private val actionViewModelLazy = activityViewModels<DressActionViewModel>()
    private val actionViewModel by actionViewModelLazy

    private val panelViewModelLazy = activityViewModels<PanelViewModel>()
    private val panelViewModel by panelViewModelLazy

    override fun getLayout() = R.layout.fragment_dress_video_action_list_panel

    override fun initView(contentView: View) {

    }

    /**
     * Stays null when no suitable BackHandler is found, and then clicks are dropped.
     */
    private var listener: BackHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // When nested, only the parent fragment is checked, and the host context is not used as a
        // fallback.
        if (parent != null) {
            if (parent is BackHandler) {
                listener = parent
            }
        } else {
            if (context is BackHandler) {
                listener = context
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = FilterCementAdapter().apply {
            // Both sizes passed to the load-more footer are 54dp converted to pixels, so at a
            // density of 3.0 each one becomes 162px.
            setLoadMoreModel(
                LoadMoreItemModel(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        54f,
                        FusionActivity.displayMetrics()
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        54f,
                        FusionActivity.displayMetrics()
                    ).toInt()
                )
            )
            addEventHook(object :
                OnMClickEventHook<DressVideoActionItemHolder>(DressVideoActionItemHolder::class.java, 200L) {

                override fun onBind(holder: DressVideoActionItemHolder) = holder.itemView

                override fun onClick(
                    view: View,
                    holder: DressVideoActionItemHolder,
                    position: Int,
                    model: CementModel<*>
                ) {
                    // While the panel is locked, taps on items do nothing.
                    if (panelViewModel.isLocked()) {
                        return
                    }

                    if (model is DressVideoActionItemModel) {
                        // The listener gets the item's current selected state along with its brief
                        // info.
                        listener?.onVideoActionClick(model.isSelected(), model.briefInfo())
                    }
                }
            })
        }

        recycler?.apply {
            setLayoutManager(CenterLayoutManager(context, RecyclerView.HORIZONTAL, false))
            setAdapter(this@DressVideoActionListPanel.adapter)
            // Reaching the end of the list asks the view model for the next page through
            // loadActions(false).
            recycler.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
                override fun loadMore() {
                    actionViewModel.loadActions(false)
                }
            })
        }

        // Selection is read once, when the list is rebuilt: an item is marked selected if it
        // equals the current selected action.
        actionViewModel.actionsLiveData().observe(viewLifecycleOwner, Observer { actions ->
            val selectedAction = actionViewModel.selectedActionLiveData().value

            // This flag keeps a divider from being placed in front of the first group.
            var isFirstBlock = true
            // LinkedHashMap keeps the groups in the order each actionType first appears. For
            // example, types 2, 1, 2 give group 2 with two items, then group 1 with one item, so
            // items of the same type are gathered together even when they are not adjacent.
            val models = LinkedHashMap<Int, LinkedList<DressVideoActionItemModel>>()
            for (action in actions.actions) {
                // 按actionType分组
                val showDecoration =
                    models.getOrPut(action.actionType, { LinkedList() })
                showDecoration.add(
                    DressVideoActionItemModel(
                        action,
                        action == selectedAction
                    )
                )
            }

            // For example, groups A with two items and B with one item give the list A1, A2,
            // divider, B1.
            val list = mutableListOf<CementModel<*>>()
            models.forEach {
                if (!isFirstBlock) {
                    // 组与组之间添加分隔线，第一组前不添加
                    list.add(DividerItemModel())
                }
                isFirstBlock = false

                list.addAll(it.value)
            }

            // actions.hasMore is passed along with the list, so the adapter's load-more state
            // follows the view model.
            adapter?.updateDataList(list, actions.hasMore)
        })

        // Matches items by actionId and changes them in place, without rebuilding the list. Only
        // items whose state changed get notifyItemChanged with a payload, and dividers are
        // skipped.
        actionViewModel.selectedActionLiveData().observe(viewLifecycleOwner, Observer { action ->
            var selectedPosition: Int? = null
            adapter?.dataModels?.forEachIndexed { index, model ->
                if (model is DressVideoActionItemModel) {
                    val isSelected = action.actionId == model.briefInfo().actionId
                    val wasSelected = model.isSelected()
                    model.selected = isSelected
                    if (isSelected != wasSelected) {
                        adapter?.notifyItemChanged(index, "select_status_changed")
                    }
                    if (isSelected) {
                        selectedPosition = index
                    }
                }
            }

            // The captured var is copied into a local val so the null check can smart-cast it.
            val pos = selectedPosition
            if (pos != null) {
                // If more than one item matched, this is the last one.
                recycler.smoothScrollToPosition(pos)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
