/*
 * Shows a non-cancelable bottom sheet with queue status. VIP users see their queue position and
 * the premium title. Other users see a wait time in seconds and a visible upgrade view. On first
 * creation, onCreate reads its state from the fragment arguments and marks them, so later
 * recreations read the state back from the saved-instance bundle instead. The host activity must
 * implement QueueActionListener; the companion getter exposes that host to code that only holds
 * the fragment.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.fusion.ui.QueueActionListener
import app.fusion.ui.QueueDialogClickListener
import app.fusion.ui.QueueDialogCloseListener
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

@Deprecated(message="see: com.zenmerex.moxie.fusion.view.FusionStatusFragment")
class QueueDialogFragment: RoundBottomSheetDialogFrag() {

    companion object {
        /**
         * Returns the host captured in onAttach, or null if the fragment has not been attached
         * yet.
         */
        fun getQueueTransaction(frag: QueueDialogFragment) : QueueActionListener? {
            return frag.queueTransaction
        }
    }

    private var queueTransaction: QueueActionListener? = null
    private var closeView: ImageView? = null
    private var genVipView: TextView? = null
    private var titleView: TextView? = null
    private var queueInfoView: TextView? = null

    private var vip = false
    /**
     * Stays -1 only if neither arguments nor saved params are applied; restoreArguments turns a
     * missing key into 0.
     */
    private var position = -1
    private var waitTime = 0L
    var flowId: String? = null
        private set
    var taskId: String? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement QueueActionListener fails at once with a
        // RuntimeException.
        if (context !is QueueActionListener) {
            throw RuntimeException("host need impl QueueTransaction")
        }

        queueTransaction = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is absent on first creation and true after it, which picks between arguments
        // and saved state.
        val useSavedInstance = arguments?.getBoolean("use saved instance", false)
        // Recreation with saved state reads the "params" parcelable; if no saved state exists, it
        // falls back to the original arguments.
        if (useSavedInstance == true) {
            savedInstanceState
                ?.getParcelable<InitParams>("params")
                ?.let { params ->
                    position = params.position
                    waitTime = params.waitTime
                    vip = params.vip
                    flowId = params.flowId
                    taskId = params.taskId
                }
            if (savedInstanceState == null) {
                arguments?.let {
                    restoreArguments(it)
                }
            }
        } else {
            arguments?.let { restoreArguments(it) }
            (arguments ?: Bundle()).apply {
                putBoolean("use saved instance", true)
            }.also {
                arguments = it
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes back the same five fields that onCreate restores when the flag is set.
        outState.putParcelable("params", InitParams(
            vip = vip,
            position = position,
            waitTime = waitTime,
            flowId = flowId,
            taskId = taskId
        ))
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }


        // DialogFragment applies its own cancelable flag to the dialog, so the flag is cleared
        // here as well as on the dialog.
        isCancelable = false

        closeView = rootView.findViewById(R.id.ivClose)
        genVipView = rootView.findViewById(R.id.tvGenVip)
        titleView = rootView.findViewById(R.id.tvTitle)
        queueInfoView = rootView.findViewById(R.id.tvQueueInfo)

        // VIP shows the queue position and hides the upgrade view; the non-VIP branch shows
        // seconds and the upgrade view.
        if (vip) {
            queueInfoView?.apply {
                text = getString(R.string.editor_queue_premium_waiting, position)
            }
            genVipView?.apply {
                visibility = View.GONE
            }
            titleView?.apply {
                text = getString(R.string.editor_queue_premium_title)
            }
        } else {
            queueInfoView?.apply {
                // The Long is narrowed with toInt, so values beyond the Int range wrap. The value
                // both picks the plural form and fills the text, e.g. 30 gives the "other" form
                // with 30.
                val seconds = waitTime.toInt()
                text = this@QueueDialogFragment.resources.getQuantityString(R.plurals.editor_queue_waiting_second, seconds, seconds)
            }
            genVipView?.apply {
                visibility = View.VISIBLE
            }
            titleView?.apply {
                text = getString(R.string.editor_queue_title)
            }
        }

        closeView?.setOnClickListener(QueueDialogCloseListener(this@QueueDialogFragment))
        genVipView?.visibility.takeIf { vip }
        genVipView?.setOnClickListener(QueueDialogClickListener(this@QueueDialogFragment))
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // All three show entry points throw, so this dialog cannot be displayed through them.
        throw UnsupportedOperationException()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_queue_dialog

    override fun initViews() {

    }

    /**
     * Missing keys give Bundle defaults: position 0, waitTime 0, vip false, and null ids.
     */
    private fun restoreArguments(args:Bundle) {
        position = args.getInt("arg position")
        waitTime = args.getLong("arg wait time")
        vip = args.getBoolean("arg vip")
        flowId = args.getString("flow id")
        taskId = args.getString("task id")
    }
}
