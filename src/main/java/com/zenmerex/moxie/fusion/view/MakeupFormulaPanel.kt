/*
 * Lists saved makeup formulas in a single-list panel, turning each entity from the activity-scoped
 * MakeupFormulaViewModel's paged data into a MakeupClipItem and marking the one that matches
 * itemLiveData as selected. Data flows from formulaViewModel.refresh() into pagedItemsLiveData,
 * whose pair is mapped to items and handed to updateItems. A change of selectedFormula does not
 * reload at once: it only raises a refreshing flag, which the next onShow consumes by refreshing
 * and clearing it. A tap on an item forwards the entity to the listener, while the image click
 * path first shows a confirmation dialog.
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
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.MakeupClipItem
import app.fusion.ui.MakeupFormulaApplyAction
import com.tellavo.framework.ext.reConfirm
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.ext.reConfirm
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.presenter.MakeupFormulaViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.layout_panel_makeup_formula.*

class MakeupFormulaPanel : SingleListPanel<MakeupFormula.Entity, MakeupFormulaPanel.FormulaPanelListener>(FormulaPanelListener::class.java) {

    // The superclass receives this interface as a Class, and transaction is typed by it, so
    // onItemClicked can report the tapped entity to whoever implements it.
    interface FormulaPanelListener : EditorActionMarker {
        fun onMakeupFormulaSelected(entity: MakeupFormula.Entity?)
    }

    // Scoped to the activity, so MakeupFragment observes the same selectedFormula and sees the
    // same selection as this panel.
    val formulaViewModel: MakeupFormulaViewModel
            by activityViewModels()

    private val powderRoomViewModel: PowderRoomViewModel
            by activityViewModels()

    override fun getLayout(): Int = R.layout.layout_panel_makeup_formula

    // This panel claims the back press only while the shared powder-room model reports that it is
    // processing.
    override fun canHandleBack() = powderRoomViewModel.isProcessing

    override fun loadItems() {
        formulaViewModel.refresh()
    }

    // The reload is deferred until the panel is shown again; the flag is cleared right after
    // refreshing, so a second onShow with no new selection does nothing.
    override fun onShow() {
        if (formulaViewModel.isRefreshing()) {
            formulaViewModel.refresh()
            formulaViewModel.setRefreshing(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // padding left + right = 17dp
        val defaultSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.displayMetrics).toInt()
        // Each side gets 8.5dp; on a density-3.0 display that is 25.5px, which toInt truncates to
        // 25px.
        rvItems.setPadding(defaultSpace, rvItems.paddingTop, defaultSpace, rvItems.paddingBottom)

        // Starts a load as soon as the view exists, separately from loadItems, which triggers the
        // same refresh.
        formulaViewModel.refresh()

        // A selection change only restyles the current list through highlightSelected and does not
        // rebuild the items.
        formulaViewModel.itemLiveData.observe(viewLifecycleOwner) { selected ->
            highlightSelected(selected)
        }

        val nameBgColor = Color.parseColor("#36D8DE")
        // Items are 72dp square; at density 2.0 that gives 144px on each side, and the corner
        // radius is 24px.
        val itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0f, PageFitter.displayMetrics).toInt()
        val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0f, PageFitter.displayMetrics).toInt()
        val roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, PageFitter.displayMetrics).toInt()
        val cropColorState = ColorStateList.valueOf(Color.parseColor("#000000"))
        val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, PageFitter.displayMetrics).toInt()
        val cropTextColor = ContextCompat.getColor(requireContext(), android.R.color.white)

        // The selection is read again on every emission, so newly built items reflect the current
        // selection and not the one at setup time.
        formulaViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) {
            val selected = formulaViewModel.itemLiveData.value

            val uiParams = UiParams(
                nameBgColor,
                null,
                itemWidth,
                itemHeight,
                roundCorner,
                ColorStateList.valueOf(cropTextColor),
                borderWidth
            )

            // The item id is the hash of makeupFormulaId widened to Long, so the same formula
            // keeps the same id across emissions.
            it.first.map { entity ->
                MakeupClipItem(
                    entity,
                    uiParams,
                    entity.makeupFormulaId.hashCode().toLong(),
                    entity.makeupFormulaCover,
                    isSameItem(entity, selected)
                )
            }.let { models ->
                updateItems(models, it.second)
            }
        }

        // Only sets a flag here; onShow performs the actual reload later.
        formulaViewModel.selectedFormula.observe(viewLifecycleOwner) {
            formulaViewModel.setRefreshing(true)
        }
    }

    override fun onItemClicked(item: MakeupFormula.Entity) {
        // If transaction is null, the tap is silently ignored.
        transaction?.onMakeupFormulaSelected(item)
    }

    override fun onItemClick(item: MakeupFormula.Entity, clickView: ImageView) {
        // The dialog needs a host activity, so nothing is shown when the fragment is detached; the
        // confirmation uses the delete-formula prompt and the delete label, with a
        // MakeupFormulaApplyAction for this panel and item as its block.
        activity?.let {
            reConfirm(it, getString(R.string.confirm_to_delete_this_formula), R.string.common_delete,
                block = MakeupFormulaApplyAction(this, item))
        }
    }

}
