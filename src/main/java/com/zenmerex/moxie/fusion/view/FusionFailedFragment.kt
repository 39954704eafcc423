/*
 * Shows a fusion failure in a bottom sheet that the user can't dismiss by cancelling. initViews
 * first displays any MakeFailedMsg passed in the arguments, then observes the activity-scoped
 * FusionErrorViewModel, so later failures refresh the same sheet. showError fills the title and
 * tip and picks the button label and click handler from the message's errorAction.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.fusion.ui.FusionFailedClickListener
import app.fusion.ui.FusionFailedDismissLambda
import app.fusion.ui.FusionFailedDismissListener
import app.api.action.PanelAction
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

class FusionFailedFragment : RoundBottomSheetDialogFrag() {

    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var okView: TextView? = null

    private val viewModel by activityViewModels<FusionErrorViewModel>()

    private val onConfirmClick: (View) -> Unit = FusionFailedDismissLambda(this)
    private val onBackClick: (View) -> Unit = FusionFailedDismissListener(this)

    override fun getLayoutResId(): Int = R.layout.fragment_make_fusion_failed

    override fun getThemeStyle(): Int {
        return R.style.FusionFailedStyle
    }

    override fun initViews() {
        isCancelable = false
        titleView = rootView.findViewById(R.id.tvTitle)
        tipView = rootView.findViewById(R.id.tvTip)
        okView = rootView.findViewById(R.id.tvOK)
        arguments?.getParcelable<MakeFailedMsg>("arg_init_error_info")?.let {
            showError(it)
        }

        // This line runs after the argument-based showError call, so it replaces the handler that
        // call chose until the next showError.
        okView?.setOnClickListener(FusionFailedClickListener(this))
        // Once started, the observer also receives any message the view model already holds.
        viewModel.failedMsg.observe(this){
            showError(it)
        }
    }

    fun showError(info: MakeFailedMsg?){
        val action = info?.errorAction
        titleView?.text = info?.title
        // When desc is null, the tip is built from the error code instead; for example, a code of
        // 500 is formatted into editor_make_error_code_tip.
        tipView?.text = info?.desc ?: getString(R.string.editor_make_error_code_tip,info?.code?.toString())
        okView?.apply {
            // Only CLOSE_PAGE gets the back label and handler; a null message or any other action
            // gets the confirm ones.
            if(action == PanelAction.CLOSE_PAGE){
                setText(R.string.editor_task_failure_back_btn)
                setOnClickListener(onBackClick)
            } else {
                setText(R.string.editor_task_failure_confirm_btn)
                setOnClickListener(onConfirmClick)
            }
        }
    }

    companion object
}
