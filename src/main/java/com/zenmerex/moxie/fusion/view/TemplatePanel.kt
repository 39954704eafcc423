/*
 * Shows templates as a single selectable list and forwards taps to the host listener's
 * onTemplateSelected. On view creation it refreshes the activity-scoped TemplateViewModel and
 * observes two streams. pagedItemsLiveData rebuilds the whole item list through
 * buildTemplateItems, with a none entry placed first. itemLiveData re-highlights the current
 * selection through bindSelectedTemplate. onShow starts the view model observing, and loadItems
 * asks it to refresh again.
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
import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.moxie.fusion.presenter.TemplateViewModel
import com.zenmerex.pep.R

class TemplatePanel :
    SingleListPanel<ApiTemplate, TemplatePanel.TemplateSelectListener>(TemplateSelectListener::class.java) {

    companion object {
        /**
         * Turns one emission of (templates, flag) into panel items that share a single UiParams.
         * Each item's id is templateId.hashCode() widened to Long, so distinct templateIds with
         * equal hash codes get equal ids.
         */
        fun buildTemplateItems(
            self: TemplatePanel,
            nameBgColor: Int,
            itemSize: Int,
            itemHeight: Int,
            itemRadius: Int,
            nameTextColor: Int,
            selectedStroke: Int,
            it: Pair<List<ApiTemplate>, Boolean>
        ) {
            // Selection is read once here, and a null value leaves every item unselected; later
            // selection changes arrive through bindSelectedTemplate instead of a rebuild.
            val selected = self.templateViewModel.itemLiveData.value
            val items = mutableListOf<PanelItemModel<ApiTemplate>>()
            val params = UiParams(
                nameBgColor,
                null,
                itemSize,
                itemHeight,
                itemRadius,
                ColorStateList.valueOf(nameTextColor),
                selectedStroke
            )
            // Items keep the order of the emitted list, and selection is matched by templateId
            // rather than by object identity.
            it.first.forEach { template ->
                items.add(
                    PanelItemModel(
                        template.templateId.hashCode().toLong(),
                        template,
                        template.title,
                        template.previewImage,
                        template.iconRes,
                        params,
                        selected?.templateId == template.templateId
                    )
                )
            }

            // insert none item
            val noneTemplate = ApiTemplate.TEMPLATE_NONE
            // Inserting at index 0 after the loop keeps the none item first, so 3 templates give 4
            // items with none at position 0, and an empty list gives only the none item.
            items.add(
                0,
                PanelItemModel(
                    noneTemplate.templateId.hashCode().toLong(),
                    noneTemplate,
                    noneTemplate.title,
                    noneTemplate.previewImage,
                    noneTemplate.iconRes,
                    params,
                    selected?.templateId == noneTemplate.templateId
                )
            )

            // The Boolean from the emitted pair is passed through unchanged as updateItems' second
            // argument.
            self.updateItems(items, it.second)
        }

        /**
         * Highlighting goes through the existing list, so no items are rebuilt when only the
         * selection changes.
         */
        fun bindSelectedTemplate(self: TemplatePanel, selected: ApiTemplate?) {
            self.highlightSelected(selected)
        }
    }


    /**
     * activityViewModels scopes the view model to the host activity, so fragments in that activity
     * share the same template state.
     */
    private val templateViewModelLazy =
        activityViewModels<TemplateViewModel>()

    private val powderRoomViewModelLazy = activityViewModels<PowderRoomViewModel>()

    private val templateViewModel: TemplateViewModel get() = templateViewModelLazy.value

    private val powderRoomViewModel get() = powderRoomViewModelLazy.value

    /**
     * If transaction is null the click is dropped with no callback.
     */
    override fun onItemClicked(item: ApiTemplate) {
        item?.let { t -> transaction?.onTemplateSelected(t) }
    }

    override fun onShow() {
        templateViewModel.startObserving()
    }

    override fun loadItems() {
        templateViewModel.refresh()
    }

    override fun getLayout() = R.layout.fragment_template_panel

    /**
     * Back is reported as handled while the powder room view model's isProcessing is true.
     */
    override fun canHandleBack() = powderRoomViewModel.isProcessing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This refreshes on every view creation, separately from loadItems.
        templateViewModel.refresh()

        // observe template selection changed
        templateViewModel.itemLiveData.observe(viewLifecycleOwner) {
            TemplatePanel.bindSelectedTemplate(this, it)
        }

        val nameBackground = Color.parseColor("#36D8DE")
        // Converts dp to pixels with PageFitter's metrics, and toInt truncates, so 72dp at density
        // 2.0 gives 144 px.
        val itemSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            72.0f,
            PageFitter.displayMetrics
        ).toInt()
        val itemHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            72.0f,
            PageFitter.displayMetrics
        ).toInt()
        // The 12dp corner radius gives 24 px at density 2.0, and the 4dp stroke below gives 8 px.
        val itemRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12.0f,
            PageFitter.displayMetrics
        ).toInt()
        val selectedColor = Color.parseColor("#000000")
        val selectedStroke = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4.0f,
            PageFitter.displayMetrics
        ).toInt()
        val nameColor =
            ContextCompat.getColor(requireContext(), android.R.color.white)

        // Each page emission rebuilds and submits the full list, reusing the pixel sizes computed
        // once above.
        templateViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) {
            TemplatePanel.buildTemplateItems(
                this@TemplatePanel,
                nameBackground,
                itemSize,
                itemHeight,
                itemRadius,
                nameColor,
                selectedStroke,
                it
            )
        }
    }

    interface TemplateSelectListener : EditorActionMarker {
        fun onTemplateSelected(template: ApiTemplate)
    }
}
