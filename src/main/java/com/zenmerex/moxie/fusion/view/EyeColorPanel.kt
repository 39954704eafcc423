/*
 * Shows a paged list of eye colours and reports the chosen colour to the listener. The colour view
 * model comes from `viewModels`, so each panel instance has its own list and selection. The powder
 * room view model is shared across the activity and only controls back handling. `onViewCreated`
 * pads the list sideways, refreshes the data and observes two things. Selection changes move the
 * highlight. Each new page rebuilds all item models with one fixed set of `UiParams`.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.presenter.EyeColorPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

class EyeColorPanel
    : SingleListPanel<EyeColor, EyeColorPanel.SelectionListener>(EyeColorPanel.SelectionListener::class.java) {

    interface SelectionListener : EditorActionMarker {
        fun onSelected(color: EyeColor)
    }

    // This view model is scoped to this fragment, not the activity, so its state is discarded with
    // the panel.
    private val eyeColorViewModelLazy = viewModels<EyeColorPanelViewModel>()

    private val powderRoomViewModelLazy = activityViewModels<PowderRoomViewModel>()

    val eyeColorViewModel: EyeColorPanelViewModel get() = eyeColorViewModelLazy.value

    // Back handling depends only on the powder room view model's processing flag.
    override fun canHandleBack() = powderRoomViewModelLazy.value.isProcessing

    override fun loadItems() {
        eyeColorViewModel.refresh()
    }

    override fun onItemClicked(color: EyeColor) {
        color?.let {
            // If no listener is attached, the pick is ignored.
            transaction?.onSelected(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 8.5 dp of padding is applied to the left and right, while the top and bottom padding
        // from the layout are kept.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.displayMetrics).toInt()
        view.findViewById<LoadMoreRecyclerView>(R.id.rvItems).setPadding(
                padding,
                view.findViewById<LoadMoreRecyclerView>(R.id.rvItems).paddingTop,
                padding,
                view.findViewById<LoadMoreRecyclerView>(R.id.rvItems).paddingBottom
        )

        eyeColorViewModel.refresh()
        // The colour live data holds a pair, and only its first element, the selected colour,
        // drives the highlight.
        eyeColorViewModel.getColorLiveData().observe(viewLifecycleOwner) { dispatchColor(it.first) }

        Color.parseColor("#000000")
        // These params are built once per view creation and captured by the observer below, so
        // every page uses 72 dp items with a 4 dp border and a fixed name background.
        val uiParams = UiParams(
                nameBgColor = Color.parseColor("#36D8DE"),
                bg = null,
                itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt(),
                itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt(),
                roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt(),
                nameTextColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white)),
                borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt()
        )
        eyeColorViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) { bindColorList(uiParams, it) }
    }

    protected fun dispatchColor(color: EyeColor?) {
        highlightSelected(color)
    }

    protected fun bindColorList(uiParams: UiParams, data: Pair<List<EyeColor>, Boolean>) {
        // The selection is read once, when binding, so later changes arrive only through
        // `dispatchColor`.
        val dispatchColor = eyeColorViewModel.getColorLiveData().value?.first
        val itemModels = mutableListOf<CementModel<*>>()
        for (item in data.first) {
            // The id is the hash of the colour id. The image is `cover`, or `refUrl` when `cover`
            // is null, and `icon` fills the next slot. The selected flag uses the base class's
            // `isSameItem` against the current colour.
            itemModels.add(PanelItemModel(item.id.hashCode().toLong(), item, item.name, item.cover ?: item.refUrl, item.icon, uiParams, isSameItem(item, dispatchColor)))
        }

        // Every update replaces all models with those built from the current data, and the pair's
        // second value is passed through unchanged.
        updateItems(itemModels, data.second)
    }

}
