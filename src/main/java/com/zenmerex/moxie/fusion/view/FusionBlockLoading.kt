/*
 * Non-cancelable loading dialog with an animated image and an optional status line, shown only
 * through showWithStatus. On the first show the status travels in the arguments and is applied in
 * onViewCreated, which also starts the anim_fusion_loading AnimationDrawable. Later calls made
 * while the dialog is added set the text directly. Each of the three standard show methods throws,
 * so the saved-state and isAdded checks in showWithStatus cannot be skipped. dismiss flushes
 * pending transactions, stops the animation and then removes the dialog, and does nothing if the
 * dialog is not added.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.pep.R

class FusionBlockLoading: DialogFragment() {

    companion object

    private var loadingView: ImageView ?= null
    private var statusView: TextView ?= null

    /**
     * Shows with the status on first call; when already added only the status text changes, and a
     * later status set before the view exists is lost.
     */
    fun showWithStatus(status: String?, manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed || manager.isStateSaved) return
        if (!isAdded) {
            val bundle = arguments ?: Bundle()
            bundle.putString("status_desc", status)
            arguments = bundle

            super.show(manager, tag)
            // Runs the show at once so isAdded is already true for a following showWithStatus
            // call, which then only updates the text.
            manager.executePendingTransactions()
            VdsAgent.showDialogFragment(this, manager, tag)
        } else {
            statusView?.text = status
        }
    }

    override fun dismiss() {
        if (fragmentManager == null) return
        // Runs a pending show first, so a dismiss right after showWithStatus still finds the
        // dialog added.
        parentFragmentManager.executePendingTransactions()
        if (!isAdded) return
        (loadingView?.drawable as? AnimationDrawable)?.stop()
        super.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both flags off, neither back nor a tap outside closes the dialog; setCancelable in
        // onViewCreated does the same at fragment level.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fusion_block_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.ivLoading)
        statusView = view.findViewById(R.id.tvStatus)
        // A null status leaves the text that the layout sets.
        arguments?.getString("status_desc")?.let { statusView?.text = it }

        loadingView?.setImageResource(R.drawable.anim_fusion_loading)
        (loadingView?.drawable as? AnimationDrawable)?.let {
            // Prevents restarting an animation that is already running.
            if (!it.isRunning) {
                it.start()
            }
        }
        setCancelable(false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException()
    }

    override fun getTheme(): Int {
        return R.style.CustomDialog
    }

}
