/*
 * Shows a paged list of clothing targets with an "all clothes" entry pinned first, and keeps the
 * highlighted item in step with the selected target. Both view models are scoped to the activity,
 * so other screens of the same activity share them. loadItems asks the clothes view model to
 * refresh, and every page it posts rebuilds the whole item list. Clicks on targets and on the "all
 * clothes" tag are forwarded to the host Listener held in transaction, and nothing is forwarded
 * while transaction is null.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.editor.panel.PanelFuncItem
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.presenter.ClothesViewModelV2
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.pep.R

class ClothesPanelV2 : SingleListPanel<ClipTarget, ClothesPanelV2.Listener>(Listener::class.java) {

    /**
     * Host callbacks that this panel reaches through transaction.
     */
    interface Listener : EditorActionMarker {
        fun selectTarget(target: ClipTarget?)
        fun onTargetClicked(target: ClipTarget, clickView: ImageView)
        fun showAllClothes()
    }

    val clothesViewModel: ClothesViewModelV2 by activityViewModels()

    private val fittingRoomViewModel: FittingRoomViewModel by activityViewModels()

    private val tagClick = HashSet<String>()

    /**
     * Returns true only while the shared fitting room view model reports that it is processing.
     */
    override fun canHandleBack(): Boolean {
        return fittingRoomViewModel.isProcessing
    }

    override fun loadItems() {
        clothesViewModel.refresh()
    }

    /**
     * Only the tag used by the pinned "all clothes" item is acted on, and any other tag is
     * ignored.
     */
    override fun onTagChanged(tag: String) {
        when (tag) {
            "func_all_clothes" -> transaction?.showAllClothes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each selection change re-highlights the matching item through highlightSelected.
        clothesViewModel.itemLiveData.observe(viewLifecycleOwner) { onTargetChanged(it) }

        val defaultBgColor = Color.parseColor("#FAE2CA")
        // Sizes are converted with PageFitter.displayMetrics, which EditorActivity replaces before
        // inflating; at a density of 3.0, 72dp becomes 216 px, and toInt truncates any fraction.
        val itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
        val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, PageFitter.displayMetrics).toInt()
        val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, PageFitter.displayMetrics).toInt()
        val tagBgColor = Color.parseColor("#19D3DA")
        val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.displayMetrics).toInt()
        val tagTextColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        // The sizes and colours are computed once per view and captured here, so every page
        // emission reuses them without recomputing.
        clothesViewModel.pagedItemsLiveData.observe(
            viewLifecycleOwner,
            { onTargetsLoaded(defaultBgColor, itemWidth, itemHeight, cornerRadius, tagTextColor, strokeWidth, tagBgColor, it) }
        )
    }

    private fun onTargetChanged(target: ClipTarget) {
        highlightSelected(target)
    }

    private fun onTargetsLoaded(
        defaultBgColor: Int,
        itemWidth: Int,
        itemHeight: Int,
        cornerRadius: Int,
        tagTextColor: Int,
        strokeWidth: Int,
        tagBgColor: Int,
        result: Pair<List<ClipTarget>, Boolean>
    ) {
        // The selection is read when the list is rebuilt, so the selected flag matches the current
        // value, or matches nothing if no value is set.
        val selectedItem = clothesViewModel.itemLiveData.value
        val items = mutableListOf<Any>()
        // Targets without their own bgColor share this single instance, while the others get a
        // copy that sets only nameBgColor, passing defaultBgColor to the parser.
        val commonUiParams = UiParams(
            defaultBgColor,
            null,
            itemWidth,
            itemHeight,
            cornerRadius,
            ColorStateList.valueOf(tagTextColor),
            strokeWidth
        )
        result.first.forEach {
            val bgColor = it.bgColor
            val uiParams = if (bgColor == null) commonUiParams else {
                commonUiParams.copy(nameBgColor = ColorUtils.parseColor(bgColor, defaultBgColor))
            }
            // The item id is targetId.hashCode(), so two targets with equal targetId get the same
            // id.
            items.add(
                PanelItemModel(
                    it.targetId.hashCode(),
                    target = it,
                    name = it.name,
                    coverUrl = it.previewUrl,
                    coverDrawable = null,
                    uiParams = uiParams,
                    selected = isSameTarget(it, selectedItem)
                )
            )
        }
        // The entry is inserted at index 0 after the loop, so it always comes before every target,
        // and its tag is the one onTagChanged handles.
        items.add(
            0,
            PanelFuncItem(
                tag = "func_all_clothes",
                uiParams = UiParams(
                    null,
                    R.drawable.ic_bg_cloth_panel_all_cloth,
                    itemWidth,
                    itemHeight,
                    cornerRadius,
                    ColorStateList.valueOf(tagBgColor),
                    strokeWidth
                ),
                iconRes = R.drawable.ic_editor_panel_all_clothes,
                nameRes = R.string.editor_all_clothes
            )
        )
        // The Boolean from the emitted pair is passed through unchanged.
        updateItems(items, result.second)
    }

    override fun selectTarget(target: ClipTarget?) {
        transaction?.selectTarget(target)
    }

    override fun onTargetClicked(item: ClipTarget, clickView: ImageView) {
        transaction?.onTargetClicked(item, clickView)
    }

    /**
     * Two nulls count as the same target, one null never matches, and otherwise only clipId is
     * compared.
     */
    override fun isSameTarget(target: ClipTarget?, selectedTarget: ClipTarget?): Boolean {
        return (target == null && selectedTarget == null) || (target != null && selectedTarget != null && target.clipId == selectedTarget.clipId)
    }

    companion object
}
