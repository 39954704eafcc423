/*
 * Shows the beauty-face functions from the activity-scoped MakeupBeautyFaceViewModel as one list,
 * with an auto beauty toggle and a divider in front of them. Each emission of pagedItemsLiveData
 * rebuilds the whole list, taking the selection from itemLiveData and each row's modified flag
 * from a per-action LiveData that is then watched to refresh just that row. Clicks set the current
 * item, and the highlight moves when itemLiveData emits. The auto beauty tag flips that toggle,
 * and the clear button opens a tip dialog whose confirm resets everything.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import app.fusion.task.EditorAction
import app.editor.panel.PanelDividerModel
import app.editor.panel.PanelFuncItem
import app.editor.panel.UiParams
import app.fusion.ui.AutoBeautyPanelItem
import app.fusion.ui.BeautyFaceFuncModel
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.PageFitter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import com.zenmerex.moxie.fusion.presenter.MakeupBeautyFaceViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.pep.R

class BeautyFacePanel :
    SingleListPanel<BeautyFaceFuncItem, BeautyFacePanel.ItemListener>(BeautyFacePanel.ItemListener::class.java),
    EditorTipDialogFragment.DialogProvider {

    private val makeupViewModel: MakeupBeautyFaceViewModel by activityViewModels()
    private val powderRoomViewModel: PowderRoomViewModel by activityViewModels()

    override fun canHandleBack(): Boolean = powderRoomViewModel.isProcessing

    override fun getLayout(): Int = R.layout.layout_panel_beauty_face

    /**
     * Results arrive later through pagedItemsLiveData, not as a return value.
     */
    override fun loadItems() {
        makeupViewModel.refresh()
    }

    /**
     * Only stores the choice; the highlight moves when itemLiveData emits in the observer set up
     * in onViewCreated.
     */
    override fun onItemClicked(item: BeautyFaceFuncItem) {
        makeupViewModel.setCurrentItem(item)
    }

    /**
     * Builds the dialog EditorTipDialogFragment asks for by label; only "clean_beauty_effect", the
     * clear button's label, yields one, and any other label gives null.
     */
    override fun createDialog(label: String): Dialog? {
        return when (label) {
            "clean_beauty_effect" -> {
                EditorTipDialog(
                    requireContext(), false,
                    getString(R.string.editor_clear_beauty_params),
                    getString(R.string.editor_clear_beauty_params_tip_content),
                ).apply {
                    setNegativeButton(
                        getString(R.string.common_cancel)
                    ) { dismiss() }
                    setPositiveButton(
                        getString(R.string.common_reset)
                    ) {
                        makeupViewModel.resetAll()
                        dismiss()
                    }
                }
            }

            else -> null
        }
    }

    override fun onTagChanged(tag: String) {
        when (tag) {
            EditorAction.ADJUST_AUTO_BEAUTY.desc -> {
                // Matches the desc string the auto beauty row is built with; the state is flipped,
                // and the current item is cleared only when setAutoBeauty returns true, so a false
                // result keeps the selection.
                val old = makeupViewModel.isAutoBeautyEnabled()
                if (makeupViewModel.setAutoBeauty(!old)) {
                    makeupViewModel.setCurrentItem(null)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvItems = requireView().findViewById<LoadMoreRecyclerView>(R.id.rvItems)
        // The dp value is scaled by the screen density and truncated, e.g. 8.5dp at density 3 is
        // 25.5px and becomes 25; it is applied to both sides, keeping the vertical padding.
        val paddingHorizontal =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.displayMetrics).toInt()
        rvItems.setPadding(
            paddingHorizontal,
            rvItems.paddingTop,
            paddingHorizontal,
            rvItems.paddingBottom
        )

        makeupViewModel.refresh()

        // Observers bound to viewLifecycleOwner stop with the view and are added again when a new
        // view is created.
        makeupViewModel.itemLiveData.observe(viewLifecycleOwner) { highlightSelected(it) }
        makeupViewModel.getAutoBeautyLiveData().observe(viewLifecycleOwner, ::onEnabledChanged)

        // These sizes go into UiParams by position: 60dp width, 72dp height, 12dp round corner and
        // 4dp border width.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, PageFitter.displayMetrics).toInt()
        val cornerRadius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
        val nameTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt()
        Color.parseColor("#000000")
        val itemPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt()

        makeupViewModel.pagedItemsLiveData
            .observe(viewLifecycleOwner) {
                val selectedItem = makeupViewModel.itemLiveData.value
                val dataList = ArrayList<CementModel<*>>()
                val uiParams = UiParams(
                    nameBgColor = null,
                    bg = null,
                    itemWidth = iconSize,
                    itemHeight = cornerRadius,
                    roundCorner = nameTextSize,
                    nameTextColor = null,
                    borderWidth = itemPadding,
                )
                // List items are added first; the divider and auto beauty row are inserted at 0
                // afterwards, shifting every item two places down.
                it.first.forEachIndexed { index, item ->
                    val data = BeautyFaceFuncModel(
                        item,
                        uiParams,
                        isSameAction(selectedItem, item),
                        makeupViewModel.getModifyStatusLiveData(item.action).value
                            ?: false
                    )
                    dataList.add(
                        data
                    )
                    makeupViewModel.getModifyStatusLiveData(item.action)
                        .observe(viewLifecycleOwner) { modify ->
                            if (data.visible != modify) {
                                data.visible = modify

                                // the auto beauty item and the divider sit before the list items
                                itemAdapter.notifyItemChanged(
                                    index + 2,
                                    "payload_modify"
                                )
                            }
                        }
                }
                // Inserted at 0 before the auto beauty row is, so it ends up at position 1; its
                // three sizes are 13, 72 and 31 dp in pixels.
                dataList.add(
                    0, PanelDividerModel(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, PageFitter.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31f, PageFitter.displayMetrics).toInt()
                    )
                )
                // Inserted last at 0, making the toggle the first row, which onEnabledChanged
                // relies on.
                dataList.add(
                    0, AutoBeautyPanelItem(
                        uiParams,
                        EditorAction.ADJUST_AUTO_BEAUTY.desc,
                        makeupViewModel.isAutoBeautyEnabled()
                    )
                )
                // it.first became the rows; it.second is handed on unchanged.
                updateItems(dataList, it.second)
            }

        makeupViewModel.getAnyEnabledLiveData().observe(viewLifecycleOwner, ::setClearBeautyVisible)

        requireView().findViewById<FrameLayout>(R.id.vgClearBeautyParams)?.setOnClickListener {
            EditorTipDialogFragment.newInstance("clean_beauty_effect").show(childFragmentManager, "clean_beauty_effect")
        }
    }

    private fun setClearBeautyVisible(visible: Boolean) {
        val layout = view?.findViewById<FrameLayout>(R.id.vgClearBeautyParams)
        if (layout != null) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            layout.visibility = visibility
            VdsAgent.onSetViewVisibility(layout, visibility)
        }
    }

    private fun onEnabledChanged(enabled: Boolean) {
        // Assumes the toggle is the first row; if that model is not a PanelFuncItem nothing is
        // marked, yet position 0 is still rebound.
        val item = itemAdapter.dataModels.firstOrNull() as? PanelFuncItem
        item?.selected = enabled
        itemAdapter.notifyItemChanged(0)
    }

    /**
     * Compares by action alone, a null item counting as a null action; e.g. with nothing selected,
     * only an item whose action is null matches.
     */
    fun isSameAction(first: BeautyFaceFuncItem?, second: BeautyFaceFuncItem?): Boolean {
        return first?.action == second?.action
    }

    companion object

    /**
     * Adds no members of its own; its class object is passed to SingleListPanel in the supertype
     * call.
     */
    interface ItemListener : EditorActionMarker
}
