/*
 * A bottom sheet that shows a MakeFailedMsg from its arguments and offers a confirm or a back
 * button, chosen by the message's errorAction. It should be opened with showFailure, because
 * initViews reads the message only from the arguments bundle that showFailure writes. On attach,
 * the host becomes the listener if it implements FailedPanelListener. The click listeners built
 * from this fragment handle what happens after a tap.
 */
package com.zenmerex.moxie.gallery.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.api.action.PanelAction
import app.gallery.ui.DismissAndFinishAction
import app.gallery.ui.DismissCallbackClickListener
import app.gallery.ui.DismissClickListener
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.zenmerex.pep.R

/**
 * Sheet telling why a picked photo could not be used. Its OK button tells the host (a
 * [FailedPanelListener]) that the user has read it; when the failure closes the page, the button
 * goes back and finishes the host instead.
 */
class PickImgFailedFragment : RoundBottomSheetDialogFrag() {

    interface FailedPanelListener {
        fun onFailureConfirmed()
    }

    /**
     * onAttach overwrites this with the context or null, so a listener set before attach does not
     * survive it.
     */
    var listener: FailedPanelListener? = null

    /**
     * Created once per fragment instance and reused on each initViews.
     */
    private val onBackClick: (View) -> Unit = DismissAndFinishAction(this)

    override fun getLayoutResId(): Int = R.layout.fragment_pick_img_failed

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FailedPanelListener
    }

    override fun initViews() {
        // With no message, the title is cleared and the tip falls back to the format string with a
        // null code.
        val msg = arguments?.getParcelable<MakeFailedMsg>("arg_failed_msg")
        rootView.findViewById<TextView>(R.id.tvTitle)?.text = msg?.title
        // A non-null desc wins; otherwise the code is formatted into the tip string, for example
        // code 12 fills its placeholder with "12".
        rootView.findViewById<TextView>(R.id.tvTip)?.text =
            msg?.desc ?: getString(R.string.editor_make_error_code_tip, msg?.code?.toString())
        // The close icon only dismisses, whatever errorAction is.
        rootView.findViewById<View>(R.id.ivClose)?.setOnClickListener(DismissClickListener(this))
        rootView.findViewById<TextView>(R.id.tvOK)?.apply {
            // Only CLOSE_PAGE gets the back button; any other action, or a missing message, gets
            // the confirm button.
            if (msg?.errorAction == PanelAction.CLOSE_PAGE) {
                setText(R.string.editor_task_failure_back_btn)
                setOnClickListener(onBackClick)
            } else {
                setText(R.string.editor_task_failure_confirm_btn)
                setOnClickListener(DismissCallbackClickListener(this@PickImgFailedFragment))
            }
        }
    }

    /**
     * Shows [msg] in a new sheet under [tag]; a sheet that is not [cancelable] only closes through
     * its buttons.
     */
    fun showFailure(msg: MakeFailedMsg, fm: FragmentManager, tag: String, cancelable: Boolean = true) {
        // Set before show so that initViews reads this message when the view is built.
        arguments = Bundle().apply { putParcelable("arg_failed_msg", msg) }
        isCancelable = cancelable
        show(fm, tag)
    }
}
