/*
 * Shows the makeup clip picker: a horizontal list that starts with a network-search entry and a
 * local-makeup entry, followed by one tile per clip from MakeupClipPanelViewModel. Each paged
 * emission from that view model rebuilds the whole list, while selection changes arrive separately
 * through itemLiveData and only re-highlight tiles. Clicks and tag changes go to the
 * ClipPanelCallback held as transaction, which is null-checked on each call, so events are dropped
 * when no callback is attached. The back-handling answer is the PowderRoomViewModel processing
 * flag.
 */
package com.zenmerex.moxie.fusion.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import app.editor.panel.UiParams
import com.talvetra.framework.cement.CementModel
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.FuncLocalMakeupItem
import app.fusion.ui.HairLabelClipItem
import app.fusion.ui.NetworkSearchItem

import com.tellavo.framework.util.PageFitter
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.presenter.MakeupClipPanelViewModel
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.pep.R

import kotlinx.android.synthetic.main.fragment_editor_panel_makeup_clip.rvItems

class MakeupClipPanel : SingleListPanel<MakeupClip, MakeupClipPanel.ClipPanelCallback>(ClipPanelCallback::class.java) {

    /**
     * Both view models are scoped to the host activity, so the panel shares their state with
     * anything else in that activity and keeps it when the panel's view is recreated.
     */
    private val clipViewModel by activityViewModels<MakeupClipPanelViewModel>()
    private val powderRoomViewModel by activityViewModels<PowderRoomViewModel>()

    override fun canHandleBack(): Boolean {
        return powderRoomViewModel.isProcessing
    }

    override fun loadItems() {
        clipViewModel.refresh()
    }

    override fun onItemClicked(item: MakeupClip) {
        transaction?.onClipSelected(item)
    }

    /**
     * Only these two function tags are acted on; any other tag does nothing here.
     */
    override fun onTagChanged(tag: String) {
        if (tag == "func_network_search") {
            transaction?.showNetworkSearch()
        } else if (tag == "func_local_makeup") {
            transaction?.showLocalMakeup()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_editor_panel_makeup_clip
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets only the list's left and right padding to 8.5dp and keeps its existing top and
        // bottom; on a 3.0 density screen that is 25.5 px, truncated by toInt to 25.
        with(rvItems) {
            val paddingHorizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8.5f, PageFitter.displayMetrics
            ).toInt()
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
        }
        clipViewModel.refresh()
        // Selection changes only re-highlight the current tiles; the list itself is rebuilt only
        // by the paged observer below.
        clipViewModel.itemLiveData.observe(viewLifecycleOwner, Observer {
            highlightSelected(it)
        })
        val highlightColor = Color.parseColor("#36D8DE")

        // Tile sizes are converted from dp once, outside the observer; on a 3.0 density screen
        // tiles are 216 px square, with 36 px corners and 12 px borders.
        val buttonWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 72.0f, PageFitter.displayMetrics
        ).toInt()
        val itemWidth = buttonWidth
        val itemHeight = buttonWidth
        val cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12.0f, PageFitter.displayMetrics
        ).toInt()
        val textColorStateList = ColorStateList.valueOf(Color.parseColor("#000000"))
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4.0f, PageFitter.displayMetrics
        ).toInt()
        val textColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        // Each emission carries the clip list and a loading flag; the list is rebuilt from scratch
        // and passed to updateItems together with that flag.
        clipViewModel.pagedItemsLiveData.observe(viewLifecycleOwner, Observer { (clipGroups, isLoading) ->
            val selectedIndex = clipViewModel.itemLiveData.value
            val newItems = mutableListOf<CementModel<*>>()
            val itemUiParams = UiParams(
                nameBgColor = highlightColor,
                bg = null,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                roundCorner = cornerRadius,
                nameTextColor = ColorStateList.valueOf(textColor),
                borderWidth = strokeWidth
            )
            // Each tile's id is the hash of its target guid widened to Long, so the same clip
            // keeps the same id across rebuilds.
            clipGroups.forEach { clip ->
                newItems.add(
                    HairLabelClipItem(
                        clip,
                        itemUiParams,
                        clip.clipTarget.guid.hashCode().toLong(),
                        clip.clipTarget.name,
                        clip.clipTarget.previewUrl,
                        isSameItem(clip, selectedIndex)
                    )
                )
            }
            // The function entries use the drawable background with black text instead of the
            // highlight name background used by clip tiles.
            val searchUi = UiParams(
                nameBgColor = null,
                bg = R.drawable.bg_shape_makeup_panel_item,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                roundCorner = cornerRadius,
                nameTextColor = textColorStateList,
                borderWidth = strokeWidth
            )
            val networkSearchItem = NetworkSearchItem(searchUi)
            val ui = UiParams(
                nameBgColor = null,
                bg = R.drawable.bg_shape_makeup_panel_item,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                roundCorner = cornerRadius,
                nameTextColor = textColorStateList,
                borderWidth = strokeWidth
            )
            // Both inserts go to index 0, so the network search entry, added last, ends up first,
            // followed by local makeup and then the clips.
            newItems.add(0, FuncLocalMakeupItem(ui))
            newItems.add(0, networkSearchItem)
            updateItems(newItems, isLoading)
        })
    }

    companion object

    /**
     * Callback type handed to SingleListPanel and reached through transaction for clip picks and
     * the two function entries; onClipSelected accepts null, though this panel always passes a
     * clip.
     */
    interface ClipPanelCallback : EditorActionMarker {
        fun onClipSelected(clip: MakeupClip?)
        fun showNetworkSearch()
        fun showLocalMakeup()
    }
}
