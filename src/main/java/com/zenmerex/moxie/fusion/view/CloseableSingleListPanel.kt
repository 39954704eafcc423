/*
 * Adds a close button and a title to SingleListPanel. An EditorAction stored in the arguments by
 * setPanelAction is passed to the panel's listener, transaction, when close is called. isClosing
 * marks the panel from that close until the next onShow.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.PanelCloseClickListener
import com.zenmerex.pep.R

abstract class CloseableSingleListPanel<T: Parcelable, Tr: CloseableSingleListPanel.PanelActionListener>(clazz: Class<Tr>): SingleListPanel<T, Tr>(clazz) {
    override fun getLayout() = R.layout.fragment_panel_closeable_single_list

    companion object {
        private const val PANEL_ACTION = "panel_action"

        /**
         * Replaces the panel's whole arguments bundle, so any earlier arguments are lost.
         */
        fun setPanelAction(panel: CloseableSingleListPanel<*, *>, action: EditorAction) {
            val clipArgs = Bundle()
            clipArgs.putSerializable(PANEL_ACTION, action)
            panel.arguments = clipArgs
        }
    }
    interface PanelActionListener: EditorActionMarker {
        fun onAction(action: EditorAction)
    }

    /**
     * Set by close and cleared when the panel shows again, so a second tap on close while the
     * panel is going away is ignored.
     */
    var isClosing = false
        private set

    fun close() {
        isClosing = true
        dispatchPanelAction()
    }

    override fun onShow() {
        super.onShow()
        isClosing = false
    }

    fun dispatchPanelAction() {
        // Nothing happens if no action was stored or if transaction is null.
        val action = arguments?.get(PANEL_ACTION) as? EditorAction ?: return
        transaction?.let {
            it.onAction(action)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are optional, so a layout without them still works; the title text comes from
        // getTitle.
        view.findViewById<ImageView>(com.zenmerex.moxie.R.id.ivClose)?.setOnClickListener(PanelCloseClickListener(this))
        view.findViewById<TextView>(com.zenmerex.moxie.R.id.tvPanelTitle)?.text = getTitle()
    }

    abstract fun getTitle(): String
}
