/*
 * Lists 2D effects in a closeable panel and reports the user's pick to the listener. Both view
 * models are activity-scoped. `onViewCreated` observes the selected effect to move the highlight,
 * and observes the effect list to rebuild every model through `bindList`. `bindList` puts a
 * divider before each run of one effect type and a "none" entry at the top. Each item can get its
 * own name background colour. The factory methods are open, so subclasses can change sizes,
 * dividers and item models.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import app.core.base.globals.AppGlobals
import app.editor.panel.PanelDividerModel
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.pep.R

open class Effect2DPanel
    : CloseableSingleListPanel<Effect2DInfo, Effect2DPanel.SelectionListener>(Effect2DPanel.SelectionListener::class.java) {

    interface SelectionListener : CloseableSingleListPanel.PanelActionListener {
        fun onSelected(info: Effect2DInfo?)
    }

    private val effectsViewModelLazy = activityViewModels<Effects2DViewModel>()

    private val fittingRoomViewModelLazy = activityViewModels<FittingRoomViewModel>()

    val effectsViewModel: Effects2DViewModel get() = effectsViewModelLazy.value

    // Back handling here depends only on whether the fitting room view model reports that it is
    // processing.
    override fun canHandleBack() = fittingRoomViewModelLazy.value.isProcessing

    override fun loadItems() {
        effectsViewModel.loadEffects()
    }

    override fun getTitle(): String = AppGlobals.context.getString(R.string.editor_2d_effect_panel_title)

    override fun onShow() {
        effectsViewModel.startObserving()
    }

    override fun onItemClicked(info: Effect2DInfo) {
        // If no listener is attached, `transaction` is null and the click is ignored.
        transaction?.onSelected(info)
    }

    // Two infos match when their template ids and action ids are both equal, with null counting as
    // equal to null. For example, an info with no template and no action matches a null selection.
    override fun isSameItem(info: Effect2DInfo?, model: Effect2DInfo?) =
            info?.template?.templateId == model?.template?.templateId
                    && info?.action?.actionId == model?.action?.actionId

    open fun createPlaceholderModel(): CementModel<*> = PanelDividerModel()

    // Sizes are converted from dp to pixels and truncated. At density 2.0 the item is 192 px, the
    // corner radius 24 px and the border 6 px.
    open fun createUiParams(): UiParams {
        return UiParams(
                nameBgColor = null,
                bg = null,
                itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, PageFitter.displayMetrics).toInt(),
                itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, PageFitter.displayMetrics).toInt(),
                roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt(),
                nameTextColor = ColorStateList.valueOf(Color.WHITE),
                borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.displayMetrics).toInt()
        )
    }

    open fun createNoneModel(uiParams: UiParams, dispatchInfo: Effect2DInfo?): CementModel<*> {
        // The "none" entry uses id -1 and carries no data. It is selected when nothing is selected
        // or when the selected effect has type NONE.
        return PanelItemModel<Effect2DInfo?>(-1, null, null, null, null, uiParams, dispatchInfo == null || dispatchInfo.type == Effect2DType.NONE)
    }

    open fun createItemModel(info: Effect2DInfo, uiParams: UiParams, dispatchInfo: Effect2DInfo?): PanelItemModel<Effect2DInfo> {
        // The model id comes from the hash of the effect id. Any effect without an id gets id 0.
        return PanelItemModel(info.id?.hashCode()?.toLong() ?: 0L, info, info.name, info.icon, null, uiParams, isSameItem(info, dispatchInfo), extraTag = info.action?.topIcon)
    }

    protected fun dispatchInfo(info: Effect2DInfo?) {
        highlightSelected(info)
    }

    protected fun bindList(data: Pair<List<Effect2DInfo>, Boolean>) {
        // The selection is read once, when binding. Later selection changes reach the list only
        // through `dispatchInfo`.
        val dispatchInfo = effectsViewModel.selectedEffect().value
        val itemModels = mutableListOf<CementModel<*>>()
        var lastType: Effect2DType? = null
        val baseUiParams = createUiParams()
        for (info in data.first) {
            // A divider goes in at the start and wherever the type changes. Types A, A, B give
            // divider, A, A, divider, B. Types A, B, A give three dividers, because equal types
            // are not grouped.
            if (lastType != info.type) {
                lastType = info.type
                itemModels.add(createPlaceholderModel())
            }

            val bgColor = info.bgColor
            // A colour that fails to parse becomes white. `copy` keeps every other size and colour
            // from the base params.
            val uiParams = if (bgColor != null) baseUiParams.copy(nameBgColor = ColorUtils.parseColor(bgColor, Color.WHITE)) else baseUiParams
            itemModels.add(createItemModel(info, uiParams, dispatchInfo))
        }

        // Continuing the example, the final list is none, divider, A, A, divider, B. An empty
        // effect list stays empty and gets no "none" entry.
        if (itemModels.isNotEmpty()) {
            itemModels.add(0, createNoneModel(baseUiParams, dispatchInfo))
        }
        // The pair's second value is passed unchanged to `updateItems`.
        updateItems(itemModels, data.second)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next `onViewCreated`.
        effectsViewModel.selectedEffect().observe(viewLifecycleOwner) { dispatchInfo(it) }
        effectsViewModel.effectList().observe(viewLifecycleOwner) { bindList(it) }
    }
}
