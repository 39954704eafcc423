/*
 * Lists role profiles from the activity-scoped RoleViewModel. Each list starts with one "create
 * role" tile and a divider, and the tile's style and the panel title follow the current roleType.
 * Tile sizes are computed once per view creation and captured by the paged-list observer. Profile
 * taps, the image-button action and the create tile are routed to the host's RoleListener. A help
 * text view is shown only for 2D roles.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.editor.panel.PanelDividerModel
import app.editor.panel.PanelFuncItem
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.RolePanelClickListener
import com.talvetra.framework.cement.CementModel
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.moxie.fusion.presenter.RoleViewModel
import com.zenmerex.pep.R

class RolePanel: CloseableSingleListPanel<ApiRoleProfile, RolePanel.RoleListener>(RoleListener::class.java) {

  companion object {
    /**
     * Both create tiles carry this tag, so onTagChanged handles them the same way.
     */
    private const val CREATE_ROLE = "func_create_role"
  }

  private val roleViewModel by activityViewModels<RoleViewModel>()
  private val fittingRoomViewModel by activityViewModels<FittingRoomViewModel>()

  private val currentRoleObserver = Observer<ApiRoleProfile?> {
    highlightSelected(it)
  }

  private fun onProfilesLoaded(
    nameBgColor: Int,
    iconWidth: Int,
    iconHeight: Int,
    roundCorner: Int,
    filterCoverWidth: Int,
    result: Pair<List<ApiRoleProfile>, Boolean>
  ) {
    val currentRole = roleViewModel.itemLiveData.value
    val uiParams = UiParams(
      nameBgColor = nameBgColor,
      bg = null,
      itemWidth = iconWidth,
      itemHeight = iconHeight,
      roundCorner = roundCorner,
      nameTextColor = ColorStateList.valueOf(resources.getColor(R.color.white)),
      borderWidth = filterCoverWidth
    )
    val items = result.first.map {
      PanelItemModel(
        (it.id?.hashCode() ?: 0).toLong(),
        it,
        null,
        it.url,
        null,
        uiParams,
        isSameItem(currentRole, it),
        it.urlRect
      )
    }
    val create3DRolePanelItem = PanelFuncItem(
      CREATE_ROLE,
      UiParams(
        nameBgColor = null,
        bg = R.drawable.bg_editor_create_new_3d_role,
        itemWidth = iconWidth,
        itemHeight = iconHeight,
        roundCorner = roundCorner,
        nameTextColor = ColorStateList.valueOf(Color.parseColor("#C55E75")),
        borderWidth = filterCoverWidth
      ),
      R.drawable.ic_editor_add_3d_role,
      R.string.editor_panel_create_3d_role
    )
    val create2DRolePanelItem = PanelFuncItem(
      CREATE_ROLE,
      UiParams(
        nameBgColor = null,
        bg = R.drawable.bg_editor_create_new_2d_role,
        itemWidth = iconWidth,
        itemHeight = iconHeight,
        roundCorner = roundCorner,
        nameTextColor = ColorStateList.valueOf(Color.parseColor("#DC8227")),
        borderWidth = filterCoverWidth
      ),
      R.drawable.ic_editor_add_2d_role,
      R.string.editor_panel_create_2d_role
    )
    // Inserting both at index 0 puts the create tile first, then the divider. For example,
    // profiles [A, B] become [create, divider, A, B].
    val buildList = items.toMutableList<CementModel<*>>().apply {
      add(0, PanelDividerModel())
      // Any roleType other than RT3D, including null, picks the 2D tile. The choice is made only
      // when a page of profiles arrives.
      add(0, if (roleViewModel.roleType.value == RoleType.RT3D) {
        create3DRolePanelItem
      } else {
        create2DRolePanelItem
      })
    }

    updateItems(buildList, result.second)
  }

  override fun isSelectable(): Boolean {
    return !fittingRoomViewModel.isProcessing
  }

  override fun loadItems() {
    roleViewModel.refresh()
  }

  override fun getTitle(): String {
    // As with the create tile, a null roleType falls back to the 2D title.
    return if (roleViewModel.roleType.value == RoleType.RT3D) {
      getString(R.string.editor_3d_role_panel_title)
    } else {
      getString(R.string.editor_2d_role_panel_title)
    }
  }

  override fun onTagChanged(tag: String) {
    // Tags other than CREATE_ROLE are ignored.
    if (CREATE_ROLE == tag) {
      transaction?.onCreateRole()
      return
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    roleViewModel.roleType.observe(viewLifecycleOwner, currentRoleTypeObserver)
    roleViewModel.itemLiveData.observe(viewLifecycleOwner, currentRoleObserver)
    // These values are computed once per view creation: 72×96 dp tiles, a 12 dp corner and a 3 dp
    // border, converted to whole pixels.
    val nameBgColor = Color.parseColor("#EA97AD")
    val iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
    val iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, PageFitter.displayMetrics).toInt()
    val roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt()
    val filterCoverWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.displayMetrics).toInt()
    roleViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) {
      onProfilesLoaded(nameBgColor, iconWidth, iconHeight, roundCorner, filterCoverWidth, it)
    }

    this.view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvHowToPic)?.apply {
      setOnClickListener(RolePanelClickListener(this@RolePanel))
    }
  }

  override fun onItemClicked(item: ApiRoleProfile) {
    transaction?.onRoleClick(item)
  }

  /**
   * The image-button click is reported as a delete, together with the tapped view.
   */
  override fun onItemClick(item: ApiRoleProfile, clickView: ImageView) {
    transaction?.onRoleDelete(item, clickView)
  }

  private val currentRoleTypeObserver = Observer<RoleType> {
    // Only RT2D shows the help text; RT3D and any other value hide it, and nothing happens while
    // the view is absent.
    view?.findViewById<TextView>(com.zenmerex.moxie.R.id.tvHowToPic)?.visibility = if (it == RoleType.RT2D) View.VISIBLE else View.GONE
  }

  override fun getLayout(): Int = R.layout.fragment_panel_role

  interface RoleListener : CloseableSingleListPanel.PanelActionListener {

    fun onRoleClick(item: ApiRoleProfile)

    fun onRoleDelete(item: ApiRoleProfile, clickView: ImageView)

    fun onCreateRole()
  }
}
