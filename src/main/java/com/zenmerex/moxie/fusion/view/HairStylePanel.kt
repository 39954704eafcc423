/*
 * Fills the hair style list from the activity-wide HairStyleViewModel, so the current style and
 * the list outlive the panel and are shared with its host. One observer rebuilds all rows when
 * paged items arrive, marking the current style; the other only moves the highlight when the
 * current style changes. A tap passes the style on to transaction when it is set.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.activityViewModels
import app.editor.panel.UiParams
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.HairStylePanelItem
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.presenter.HairStyleViewModel

/**
 * The hair style tab of the hair panel: the styles of the hair config, the current one
 * highlighted; a tap hands the style to the powder room.
 */
class HairStylePanel : SingleListPanel<HairStyle, HairStylePanel.HairStylePanelListener>(HairStylePanelListener::class.java) {

    interface HairStylePanelListener : EditorActionMarker {
        fun onHairStyleSelected(item: HairStyle)
    }

    private val hairStyleViewModel: HairStyleViewModel by activityViewModels()

    override fun loadItems() {
        hairStyleViewModel.refresh()
    }

    /**
     * Compares ids only, so two objects with the same id are one style; when there is no current
     * style, no style that has an id is marked.
     */
    override fun isSameItem(current: HairStyle?, item: HairStyle?): Boolean = current?.id == item?.id

    override fun onItemClicked(item: HairStyle) {
        transaction?.onHairStyleSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 72 dp converted to pixels and truncated, e.g. 216 px at density 3, used for both sides
        // of each cell.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, PageFitter.displayMetrics).toInt()
        val uiParams = UiParams(
            nameBgColor = Color.parseColor("#36D8DE"),
            bg = null,
            itemWidth = size,
            itemHeight = size,
            roundCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, PageFitter.displayMetrics).toInt(),
            nameTextColor = ColorStateList.valueOf(Color.WHITE),
            borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.displayMetrics).toInt()
        )
        hairStyleViewModel.itemLiveData.observe(viewLifecycleOwner) { highlightSelected(it) }
        hairStyleViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) { (styles, animate) ->
            val current = hairStyleViewModel.itemLiveData.value
            val models = ArrayList<CementModel<*>>()
            for (style in styles) {
                // The style id's hash becomes the row's stable id.
                models.add(HairStylePanelItem(style, uiParams, isSameItem(current, style), style.id.hashCode().toLong(), style.name, style.url, style.icon))
            }
            updateItems(models, animate)
        }
        // Runs once both observers are in place, so the refreshed list reaches them.
        loadItems()
    }
}
