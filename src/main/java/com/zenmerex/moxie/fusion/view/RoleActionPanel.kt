/*
 * Lists role actions from the activity-scoped RoleActionViewModel and highlights the current
 * action. Item clicks go to the host's ActionListener. The list is rebuilt on every paged
 * emission; the highlight is updated separately whenever the current action changes. Selection is
 * blocked while the shared FittingRoomViewModel is processing. Tile sizing and item building are
 * open, so subclasses can restyle the items.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.device.AppStorage
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.moxie.fusion.presenter.RoleActionViewModel
import com.zenmerex.pep.R

open class RoleActionPanel : CloseableSingleListPanel<ApiRoleAction, RoleActionPanel.ActionListener>(ActionListener::class.java) {

  private val roleActionViewModel by activityViewModels<RoleActionViewModel>()
  private val fittingRoomViewModel by activityViewModels<FittingRoomViewModel>()

  /**
   * Keeps the highlight in step with the current action without rebuilding the whole list.
   */
  private val currentActionObserver = Observer<ApiRoleAction?> {
    highlightSelected(it)
  }

  /**
   * Nothing can be selected while FittingRoomViewModel.isProcessing is true.
   */
  override fun isSelectable(): Boolean {
    return !fittingRoomViewModel.isProcessing
  }

  override fun loadItems() {
    roleActionViewModel.refresh()
  }

  override fun getTitle(): String {
    return AppStorage.application.getString(R.string.editor_3d_effect_panel_title)
  }

  /**
   * Converts dp to pixels with the PageFitter metrics and truncates the result. At density 3 this
   * gives a 288×288 px tile, a 36 px corner and a 9 px border. The two leading nulls leave the
   * name background and the item background unset, and the name text color is white.
   */
  open fun createItemUiParams(): UiParams {
    val width = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      96f,
      PageFitter.displayMetrics
    ).toInt()

    val height = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      96f,
      PageFitter.displayMetrics
    ).toInt()

    val radius = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      12f,
      PageFitter.displayMetrics
    ).toInt()

    val strokeWidth = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      3f,
      PageFitter.displayMetrics
    ).toInt()

    val colorStateList = ColorStateList.valueOf(Color.WHITE)

    return UiParams(null, null, width, height, radius, colorStateList, strokeWidth)
  }

  override fun onItemClicked(item: ApiRoleAction) {
    transaction?.onActionSelected(item)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    roleActionViewModel.itemLiveData.observe(viewLifecycleOwner, currentActionObserver)
    roleActionViewModel.pagedItemsLiveData.observe(viewLifecycleOwner, actionObserver)
  }

  /**
   * The pair holds the action list and a flag that is passed on unchanged to updateItems.
   */
  private val actionObserver = Observer<Pair<List<ApiRoleAction>, Boolean>> {
    // The current action is read here so that a freshly built list already marks the selected
    // item.
    val currentAction = roleActionViewModel.itemLiveData.value
    val uiParams = createItemUiParams()
    val panelItems = it.first.map { roleAction ->
      buildItem(
        roleAction,
        roleAction.bgColor?.let { bgColor ->
          uiParams.copy(nameBgColor = ColorUtils.parseColor(bgColor, Color.WHITE))
        } ?: uiParams,
        currentAction
      )
    }

    updateItems(panelItems, it.second)
  }

  /**
   * The item id is the Long form of actionId.hashCode(), so actions with equal actionIds share an
   * id. topIcon is carried as extraTag.
   */
  open fun buildItem(item: ApiRoleAction, uiParams: UiParams, target: ApiRoleAction?): PanelItemModel<ApiRoleAction> {
    return PanelItemModel(
      item.actionId.hashCode().toLong(),
      item,
      item.name,
      item.icon,
      null,
      uiParams,
      isSameItem(target, item),
      extraTag = item.topIcon
    )
  }

  interface ActionListener: CloseableSingleListPanel.PanelActionListener {
    fun onActionSelected(item: ApiRoleAction)
  }
}
