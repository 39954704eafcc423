/*
 * Lists FilterInfo entries in an editor panel and passes the tapped filter to the host's
 * FilterListener. Showing the panel starts resource downloads for the filter category; the
 * activity-scoped FiltersPanelViewModel then supplies a paged list and the selected filter. Each
 * page is copied, null entries are skipped and the rest become PanelItemModel rows, with the
 * FILTER_NONE entry drawn from a local drawable and the others from their icon resource URI. Back
 * counts as handled only while PowderRoomViewModel is processing.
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
import androidx.lifecycle.lifecycleScope
import app.core.base.globals.AppGlobals.getApp
import app.download.ResourceDownloader
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.ext.res2Uri
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.PageFitter
import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import kotlinx.coroutines.launch

class FiltersPanel : SingleListPanel<FilterInfo, FiltersPanel.FilterListener>(
    FilterListener::class.java
) {

  private val filtersViewModel by activityViewModels<FiltersPanelViewModel>()
  private val powderRoomViewModel by activityViewModels<PowderRoomViewModel>()

  override fun onShow() {
    // Called on every show, so downloads for the "res_cate_filter" category are requested again
    // each time the panel appears.
    ResourceDownloader.startDownloads("res_cate_filter")
  }

  override fun canHandleBack(): Boolean {
    return powderRoomViewModel.isProcessing
  }

  override fun loadItems() {
    filtersViewModel.refresh()
  }

  override fun onItemClicked(item: FilterInfo) {
    item?.let {
      // The listener call runs in lifecycleScope, which is cancelled when the fragment is
      // destroyed, and is skipped entirely if transaction is null.
      lifecycleScope.launch {
        transaction?.onSelected(it)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 8.5dp at density 3.0 is 25.5px, truncated to 25px per side.
    val sidePadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8.5F, PageFitter.getDisplayMetrics()
    ).toInt()
    // Requires rvItems to be a LoadMoreRecyclerView, otherwise the cast throws.
    val rvItems = this.view?.findViewById<LoadMoreRecyclerView>(R.id.rvItems) as LoadMoreRecyclerView
    rvItems.updatePadding(left = sidePadding, right = sidePadding)
    filtersViewModel.refresh()
    // Each change of the selected filter goes to highlightSelected while the view is alive.
    filtersViewModel.itemLiveData.observe(
        viewLifecycleOwner,
        {
          highlightSelected(it)
        }
    )

    val checkMask = Color.parseColor("#36D8DE")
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

    filtersViewModel.pagedItemsLiveData.observe(
        viewLifecycleOwner,
        {
          // Selection is matched by id; with nothing selected, null is compared against each
          // item's id.
          val selectedItem = filtersViewModel.itemLiveData.value
          val data = mutableListOf<PanelItemModel<FilterInfo>>()
          // One UiParams instance is reused for every row of this emission.
          val params = UiParams(
              checkMask,
              null,
              itemWidth,
              itemRadius,
              nameHeight,
              ColorStateList.valueOf(nameMask),
              margin
          )
          // Iterates over a copy of the received filters
          ArrayList(it.first).forEach { item ->
            item?.let {
              // FILTER_NONE gets the "none" drawable and no subtitle; every other filter gets no
              // drawable and its iconRes as a URI string in subtitle. The title is resolved from
              // nameRes through the application context.
              val uiData = PanelItemModel(
                  id = item.id.hashCode().toLong(),
                  value = item,
                  title = getApp().getString(item.nameRes),
                  subtitle = if (item.id == FilterInfo.FILTER_NONE.id) null else item.iconRes.res2Uri().toString(),
                  iconRes = if (item.id == FilterInfo.FILTER_NONE.id) com.zenmerex.pep.R.drawable.ic_makeup_item_none else null,
                  uiParams = params,
                  selected = selectedItem?.id == item.id
              )
              data.add(uiData)
            }
          }
          // The pair's second value is handed to updateItems unchanged.
          updateItems(data, it.second)
        }
    )
  }

  interface FilterListener : EditorActionMarker {
    fun onSelected(item: FilterInfo)
  }

}
