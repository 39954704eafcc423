/*
 * Fills the hair colour list from the activity-wide HairColorViewModel, so the current colour and
 * the list outlive the panel and are shared with its host. Two observers drive the list: new paged
 * items rebuild every row with the current colour marked, while a change of the current colour
 * only moves the highlight. A tap passes the colour on to transaction when it is set.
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
import app.fusion.ui.HairColorPanelItem
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.presenter.HairColorViewModel

/**
 * The hair colour tab of the hair panel: the colours of the hair config, the current one
 * highlighted; a tap hands the colour to the powder room.
 */
class HairColorPanel : SingleListPanel<HairColor, HairColorPanel.HairColorPanelListener>(HairColorPanelListener::class.java) {

    interface HairColorPanelListener : EditorActionMarker {
        fun onHairColorSelected(item: HairColor)
    }

    private val hairColorViewModel: HairColorViewModel by activityViewModels()

    override fun loadItems() {
        hairColorViewModel.refresh()
    }

    /**
     * Matches by id, so two objects with the same id count as one colour; with no current colour,
     * no colour that has an id is marked.
     */
    override fun isSameItem(current: HairColor?, item: HairColor?): Boolean = current?.id == item?.id

    override fun onItemClicked(item: HairColor) {
        transaction?.onHairColorSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 72 dp in pixels, truncated, e.g. 216 px at density 3; width and height are equal, so
        // cells are square.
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
        hairColorViewModel.itemLiveData.observe(viewLifecycleOwner) { highlightSelected(it) }
        hairColorViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) { (colors, animate) ->
            val current = hairColorViewModel.itemLiveData.value
            val models = ArrayList<CementModel<*>>()
            for (color in colors) {
                // The hash of the colour id is used as the row's stable id.
                models.add(HairColorPanelItem(color, uiParams, isSameItem(current, color), color.id.hashCode().toLong(), color.name, color.url, color.icon))
            }
            updateItems(models, animate)
        }
        // Called after both observers are registered, so the refreshed list reaches them.
        loadItems()
    }
}
