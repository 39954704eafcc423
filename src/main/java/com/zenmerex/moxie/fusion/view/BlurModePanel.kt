/*
 * Lists the blur modes from the activity-scoped BlurModePanelViewModel as icon rows and highlights
 * the one the view model reports as chosen. Each emission of pagedItemsLiveData rebuilds every
 * row, marking as selected the item whose model equals that of the current itemLiveData value;
 * later changes to itemLiveData go through highlightSelected. A row click is not stored here but
 * handed to the ItemListener's onBlurItemSelected.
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
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.presenter.BlurModePanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

/**
 * 背景虚化功能面板
 */
class BlurModePanel :
    SingleListPanel<BlurModeItem, BlurModePanel.ItemListener>(BlurModePanel.ItemListener::class.java) {

    private val blurModeViewModel: BlurModePanelViewModel by activityViewModels()
    private val powderRoomViewModel: PowderRoomViewModel by activityViewModels()

    override fun canHandleBack(): Boolean = powderRoomViewModel.isProcessing

    override fun loadItems() {
        blurModeViewModel.refresh()
    }

    override fun onItemClicked(blurModeItem: BlurModeItem) {
        // When transaction is null the call is skipped, so the click does nothing in this panel.
        blurModeItem?.also { transaction?.onBlurItemSelected(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvItems = requireView().findViewById<LoadMoreRecyclerView>(R.id.rvItems)
        // The same 8.5dp side padding as BeautyFacePanel, truncated to whole pixels; top and
        // bottom padding are kept.
        val paddingHorizontal =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.displayMetrics).toInt()
        rvItems.setPadding(
            paddingHorizontal,
            rvItems.paddingTop,
            paddingHorizontal,
            rvItems.paddingBottom
        )

        blurModeViewModel.refresh()

        blurModeViewModel.itemLiveData.observe(viewLifecycleOwner, ::dispatchItemSelected)

        val selectedBg = Color.parseColor("#36D8DE")

        // These feed UiParams by position: 72dp width, 72dp height, 12dp round corner and 4dp
        // border width, with names in white on the selectedBg colour.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
        val cornerRadius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
        val nameTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt()
        Color.parseColor("#000000")
        val itemPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt()
        val nameTextColor = ContextCompat.getColor(requireContext(), android.R.color.white)

        blurModeViewModel.pagedItemsLiveData
            .observe(viewLifecycleOwner) {
                val dataList = ArrayList<CementModel<*>>()
                val uiParams = UiParams(
                    nameBgColor = selectedBg,
                    bg = null,
                    itemWidth = iconSize,
                    itemHeight = cornerRadius,
                    roundCorner = nameTextSize,
                    nameTextColor = ColorStateList.valueOf(nameTextColor),
                    borderWidth = itemPadding,
                )
                // Read once per rebuild; with nothing chosen, blurModeItem?.model is null, so only
                // an item with a null model would be marked selected.
                val blurModeItem = blurModeViewModel.itemLiveData.value
                // Ids come from the model's hashCode, so two items with equal models get the same
                // id.
                it.first.forEach { item ->
                    dataList.add(
                        PanelItemModel(
                            item.model.hashCode().toLong(),
                            item,
                            item.name,
                            item.cover,
                            item.iconRes,
                            uiParams,
                            selected = blurModeItem?.model == item.model
                        )
                    )
                }
                // it.first became the rows; it.second is passed on unchanged.
                updateItems(dataList, it.second)
            }
    }

    /**
     * Forwards straight to highlightSelected, passing a null value through as is.
     */
    private fun dispatchItemSelected(blurModeItem: BlurModeItem?) {
        highlightSelected(blurModeItem)
    }

    /**
     * Receives the chosen blur mode on each row click, reached through transaction in
     * onItemClicked.
     */
    interface ItemListener : EditorActionMarker {

        fun onBlurItemSelected(blurModeItem: BlurModeItem)

    }
}
