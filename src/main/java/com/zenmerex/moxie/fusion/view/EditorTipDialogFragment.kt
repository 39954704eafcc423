/*
 * Hosts a dialog whose actual content comes from a `DialogProvider` found in the fragment's
 * ancestry. Only a label is stored in the arguments, so the dialog can be rebuilt from that label
 * when the fragment is recreated.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tellavo.framework.view.viewpager.BaseDialogFragment
import com.zenmerex.pep.R

class EditorTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(label: String) = EditorTipDialogFragment().apply {
            arguments = Bundle().apply { putString("arg_label", label) }
        }
    }

    interface DialogProvider {
        fun createDialog(label: String): Dialog?
    }

    private var listener: DialogProvider? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Walks up the parent fragments and keeps the nearest provider. If none is found it falls
        // back to the host context, and if that fails too the listener stays null.
        var parent: Fragment? = parentFragment
        while (parent != null) {
            if (parent is DialogProvider) {
                listener = parent
                return
            }

            parent = parent.parentFragment
        }

        if (context is DialogProvider) {
            listener = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The default dialog is used when there is no label, no provider, or the provider returns
        // null.
        val dialog = arguments?.getString("arg_label")?.let { listener?.createDialog(it) } ?: super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the dialog's own layout background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.customDialog
    }
}
