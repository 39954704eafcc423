/*
 * Handles taps on editor action tabs by clearing every selected flag, selecting the tapped item,
 * redrawing only the rows that changed, and showing that tab's dress panel. All of this state
 * belongs to the fragment, so actionTargets, cementAdapter and dressPanelViews must be set up
 * before a tap arrives.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.model.EditorActionTabHolder
import misc.app.main.edit.action.EditorActionItem

class EditorTabClickHook2(
    clazz: Class<EditorActionTabHolder>?,
    private val fragment: PhotoEditFragmentV2
) : OnClickEventHook<EditorActionTabHolder>(clazz) {

    override fun onBind(viewHolder: EditorActionTabHolder): View? {
        return viewHolder.itemView
    }

    override fun onClick(
        v: View,
        holder: EditorActionTabHolder,
        position: Int,
        item: CementModel<*>
    ) {
        if (item !is EditorActionItem) return
        // Tapping the tab that is already selected changes nothing, so no rows are redrawn and the
        // panels stay as they are.
        if (item.selected) return
        // Holds the positions whose state changes, so moving the selection from tab 1 to tab 3
        // yields [1, 3].
        val list = mutableListOf<Int>()
        fragment.actionTargets?.forEachIndexed { index, editorActionItem ->
            if (editorActionItem.selected) {
                editorActionItem.selected = false
                list.add(index)
            }
        }
        item.selected = true
        list.add(position)
        // Each row is notified with a payload, which asks the adapter for a partial rebind of that
        // row.
        list.forEach { pos ->
            fragment.cementAdapter!!.notifyItemChanged(
                pos,
                "select_status_changed"
            )
        }
        // Only the panel belonging to the selected tab stays visible
        fragment.dressPanelViews?.forEachIndexed { index, view ->
            view.apply {
                // Panels are matched to tabs by index, so dressPanelViews must be in the same
                // order as the tabs.
                val newVisibility = if (index == position) View.VISIBLE else View.GONE
                visibility = newVisibility
                VdsAgent.onSetViewVisibility(this, newVisibility)
            }
        }
    }
}
