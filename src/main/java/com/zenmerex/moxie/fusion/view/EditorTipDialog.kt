/*
 * Shows a tip dialog that cannot be cancelled, with a title, content, an optional close control
 * and two buttons. Button labels and actions are set through the setters, which store the values
 * and then refresh the views. Before `onCreate` sets the layout the view lookups return null, so
 * early calls only store values, and `onCreate` applies them later. The negative button appears
 * only when it has text, while the positive button is always shown.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.fusion.ui.EditorTipClickListener
import app.fusion.ui.EditorTipDialogClickListener
import app.fusion.ui.EditorTipDismissListener
import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.pep.R

class EditorTipDialog(context: Context, private val closeable: Boolean, private val title: String, private val content: String) : Dialog(context) {
    private var positiveText: String? = null
    private var negativeText: String? = null

    /**
     * These are internal rather than private, so code in the same module can read and run the
     * stored actions.
     */
    internal var positiveAction: (() -> Unit)? = null
    internal var negativeAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_editor_tip)
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // the close control or the buttons.
        setCancelable(false)

        //initialize views
        findViewById<View>(R.id.vgClose)?.run {
            // When `closeable` is false the close view is hidden, but its dismiss listener is
            // still attached.
            visibility = if (closeable) View.VISIBLE else View.GONE
            setOnClickListener(EditorTipDismissListener(this@EditorTipDialog))
        }
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<TextView>(R.id.tvContent)?.text = content
        refreshNegativeButton()
        refreshPositiveButton()
    }

    fun setNegativeButton(text: String, onClick: () -> Unit) {
        negativeText = text
        negativeAction = onClick
        refreshNegativeButton()
    }

    fun setPositiveButton(text: String, onClick: () -> Unit) {
        positiveText = text
        positiveAction = onClick
        refreshPositiveButton()
    }

    private fun refreshNegativeButton() {
        findViewById<TextView>(R.id.tvNegative)?.let {
            it.text = negativeText
            // A null or empty label hides the negative button, so a dialog with no
            // `setNegativeButton` call shows only the positive button.
            it.visibility = if (negativeText.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each refresh sets a new listener, which replaces the one from the previous refresh.
            it.setOnClickListener(EditorTipClickListener(this))
        }
    }

    private fun refreshPositiveButton() {
        findViewById<TextView>(R.id.tvPositive)?.let {
            // When no positive text is set, the label falls back to the shared confirm string.
            it.text = positiveText ?: RecorderUtil.getString(R.string.common_confirm)
            it.setOnClickListener(EditorTipDialogClickListener(this))
        }
    }
}
