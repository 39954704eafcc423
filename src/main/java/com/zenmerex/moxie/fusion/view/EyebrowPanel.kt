/*
 * Shows a paged list of Eyebrow items in an editor panel and passes the tapped item to the host's
 * EyebrowListener. Two LiveData streams from the activity-scoped EyebrowPanelViewModel drive it:
 * each paged emission is rebuilt into PanelItemModel rows, and the selected item drives
 * highlighting and decides which rows start out selected. Both observers are bound to
 * viewLifecycleOwner, so they stop when the panel's view is destroyed.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.Eyebrow
import com.zenmerex.moxie.fusion.presenter.EyebrowPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

class EyebrowPanel : SingleListPanel<Eyebrow, EyebrowPanel.EyebrowListener>(
    EyebrowListener::class.java
) {

  /**
   * Taken from the host activity's ViewModelStore, so other fragments of that activity share this
   * instance and its selection.
   */
  private val eyebrowViewModel by activityViewModels<EyebrowPanelViewModel>()

  private val powderRoomViewModel by activityViewModels<PowderRoomViewModel>()

  override fun loadItems() {
    eyebrowViewModel.refresh()
  }

  /**
   * Returns true only while the shared PowderRoomViewModel reports isProcessing.
   */
  override fun canHandleBack(): Boolean {
    return powderRoomViewModel.isProcessing
  }

  override fun onItemClicked(item: Eyebrow) {
    // With no transaction present, the tap is dropped and no listener is called.
    item?.let { transaction?.onSelected(it) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 8.5dp times display density, truncated: at density 3.0 this is 25.5, so 25px on each side.
    val sidePadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8.5F, PageFitter.getDisplayMetrics()
    ).toInt()
    // Requires rvItems in the layout to be a LoadMoreRecyclerView, otherwise the cast throws.
    val rvItems = this.view?.findViewById<LoadMoreRecyclerView>(R.id.rvItems) as LoadMoreRecyclerView
    rvItems.updatePadding(left = sidePadding, right = sidePadding)
    eyebrowViewModel.refresh()
    eyebrowViewModel.itemLiveData.observe(
        viewLifecycleOwner,
        {
          highlightSelected(it)
        }
    )

    val checkMask = Color.parseColor("#36D8DE")
    // Width and radius are both 72dp, e.g. 144px each at density 2.0.
    val itemWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 72F, PageFitter.getDisplayMetrics()
    ).toInt()
    val itemRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 72F, PageFitter.getDisplayMetrics()
    ).toInt()
    val nameHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12F, PageFitter.getDisplayMetrics()
    ).toInt()
    val nameColor = Color.parseColor("#000000")
    val margin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4F, PageFitter.getDisplayMetrics()
    ).toInt()
    val nameMask = ContextCompat.getColor(requireContext(), android.R.color.white)

    eyebrowViewModel.pagedItemsLiveData.observe(
        viewLifecycleOwner,
        {
          // The current selection is read each time a page arrives, so rows built later still
          // start with the right selected flag.
          val selectedItem = eyebrowViewModel.itemLiveData.value
          val data = mutableListOf<PanelItemModel<Eyebrow>>()
          val params = UiParams(
              checkMask,
              null,
              itemWidth,
              itemRadius,
              nameHeight,
              ColorStateList.valueOf(nameMask),
              margin
          )
          // The pair's first value is the item list; its second goes to updateItems unchanged. Row
          // ids hash item.id, so items with equal ids get equal row ids.
          it.first.forEach { item ->
            val uiData = PanelItemModel(
                id = item.id.hashCode().toLong(),
                value = item,
                title = item.name,
                subtitle = null,
                iconRes = item.icon,
                uiParams = params,
                selected = isSameItem(item, selectedItem)
            )
            data.add(uiData)
          }
          updateItems(data, it.second)
        }
    )
  }

  interface EyebrowListener : EditorActionMarker {
    fun onSelected(item: Eyebrow)
  }

}
