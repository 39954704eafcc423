/*
 * Shows a selectable list of lipsticks for the editor on top of SingleListPanel and reports clicks
 * to a LipstickListener. LipstickPanelViewModel supplies pages of lipsticks and the current
 * selection. updateLipsticks turns each page into PanelItemModel rows, with the NONE and
 * SAME_WITH_MAKEUP entries pinned to the top, and selection changes move the highlight.
 * PowderRoomViewModel blocks selection while it reports processing.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker

import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.presenter.LipstickPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

class LipstickPanel : SingleListPanel<Lipstick, LipstickPanel.LipstickListener>(LipstickListener::class.java) {

    interface LipstickListener : EditorActionMarker {

        fun onLipstickSelected(lipstick: Lipstick)
    }

    private val lipstickViewModel: LipstickPanelViewModel by activityViewModels()

    private val powderRoomViewModel: PowderRoomViewModel by activityViewModels()

    override fun loadItems() {
        lipstickViewModel.refresh()
    }

    override fun isSelectable(): Boolean {
        return !powderRoomViewModel.isProcessing
    }

    override fun onItemClicked(item: Lipstick) {
        // Because of the safe call, the click is dropped when transaction is null.
        transaction?.onLipstickSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 8.5 dp is converted to pixels and truncated, so it becomes 17 px at density 2.0 and 12
        // px at density 1.5.
        val sidePadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.getDisplayMetrics()).toInt()
        // Only the horizontal padding is replaced; top and bottom keep the values already set on
        // the list.
        requireView().findViewById<LoadMoreRecyclerView>(R.id.rvItems)
            .setPadding(
                sidePadding,
                requireView().findViewById<LoadMoreRecyclerView>(R.id.rvItems).paddingTop,
                sidePadding,
                requireView().findViewById<LoadMoreRecyclerView>(R.id.rvItems).paddingBottom
            )

        // Data is requested here as well as in loadItems, so the list starts filling as soon as
        // the view exists.
        lipstickViewModel.refresh()
        // Each selection change re-highlights the matching row without rebuilding the list.
        lipstickViewModel.getSelectedLipstickLiveData().observe(viewLifecycleOwner) { lipstick ->
            onLipstickChanged(this, lipstick)
        }
        val highlightColor = Color.parseColor("#36D8DE")
        // The 72 dp icon size and 12 dp text are converted once here, so every row built in
        // updateLipsticks shares the same pixel values.
        val iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.getDisplayMetrics()).toInt()
        val iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.getDisplayMetrics()).toInt()
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.getDisplayMetrics()).toInt()
        Color.parseColor("#000000")
        val topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.getDisplayMetrics()).toInt()
        val textColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        // Each emission rebuilds the whole list from the Iterable and passes the Boolean unchanged
        // to updateItems.
        lipstickViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) { pair: Pair<Iterable<Lipstick>, Boolean> ->
            updateLipsticks(this, highlightColor, iconWidth, iconHeight, textSize, textColor, topPadding, pair)
        }
    }

    companion object {

        private fun updateLipsticks(
            fragment: LipstickPanel,
            highlightColor: Int,
            iconWidth: Int,
            iconHeight: Int,
            textSize: Int,
            textColor: Int,
            textTopPadding: Int,
            pair: Pair<Iterable<Lipstick>, Boolean>
        ) {
            // The selection is read once per rebuild, and later changes go through
            // highlightSelected instead.
            val selected = fragment.lipstickViewModel.getSelectedLipstickLiveData().value
            val lipsticks = ArrayList<PanelItemModel<Lipstick>>()
            // A single UiParams instance is shared by every row in the list.
            val uiParams =
                UiParams(
                    highlightColor,
                    null,
                    iconWidth,
                    iconHeight,
                    textSize,
                    ColorStateList.valueOf(textColor),
                    textTopPadding
                )
            // Row ids come from the hash of each lipstick id, so equal ids give equal row ids;
            // fetched lipsticks pass null for the icon where the pinned entries pass their own,
            // and a row is marked selected when its id equals the current selection's.
            pair.first.forEach {
                lipsticks.add(
                    PanelItemModel(
                        it.id.hashCode().toLong(),
                        it, it.name, it.url, null,
                        uiParams,
                        selected?.id == it.id
                    )
                )
            }
            val sameWithMakeup = Lipstick.LIPSTICK_SAME_WITH_MAKEUP
            // This entry is inserted at index 0 before NONE is also inserted at 0, so the final
            // order is NONE, SAME_WITH_MAKEUP, then the fetched lipsticks; 3 fetched items give 5
            // rows.
            lipsticks.add(
                0, PanelItemModel(
                    sameWithMakeup.id.hashCode().toLong(),
                    sameWithMakeup, sameWithMakeup.name, sameWithMakeup.url, sameWithMakeup.icon,
                    uiParams,
                    selected?.id == sameWithMakeup.id
                )
            )
            val none = Lipstick.LIPSTICK_NONE
            lipsticks.add(
                0, PanelItemModel(
                    none.id.hashCode().toLong(),
                    none, none.name, none.url, none.icon,
                    uiParams,
                    selected?.id == none.id
                )
            )
            fragment.updateItems(lipsticks, pair.second)
        }

        /**
         * Called for every selected-lipstick change, and it only moves the highlight.
         */
        private fun onLipstickChanged(lipstickPanel: LipstickPanel, lipstick: Lipstick) {
            lipstickPanel.highlightSelected(lipstick)
        }
    }
}
