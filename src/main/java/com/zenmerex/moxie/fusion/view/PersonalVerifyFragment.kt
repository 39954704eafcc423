package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fusion.ui.LoadingViewFactory4
import app.fusion.ui.PersonalVerifyClickListener
import app.fusion.ui.PersonalVerifyDismissListener
import app.fusion.ui.PersonalVerifyFlow
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.fusion.presenter.VerifyViewModel
import com.zenmerex.pep.R
import kotlinx.coroutines.launch

/**
 * Sheet asking the user to verify that the picked face is their own. The photo to verify is kept
 * in the host's [VerifyViewModel]; the start button asks for the phone-state permission and then
 * runs [PersonalVerifyFlow] (token from the server, then the verify SDK).
 *
 * [openVerifyPage]: start the verification as soon as the sheet shows, without waiting for the
 * button. [showUpdate]: show the line telling that a verified photo can be changed later.
 */
class PersonalVerifyFragment() : RoundBottomSheetDialogFrag() {

    constructor(openVerifyPage: Boolean = true, showUpdate: Boolean = true) : this() {
        arguments = Bundle().apply {
            putBoolean(ARG_OPEN_VERIFY_PAGE, openVerifyPage)
            putBoolean(ARG_SHOW_UPDATE, showUpdate)
        }
    }

    companion object {
        private const val ARG_OPEN_VERIFY_PAGE = "open_verify_page"
        private const val ARG_SHOW_UPDATE = "show_update"
    }

    val verifyViewModel by activityViewModels<VerifyViewModel>()

    val loadingDialog by lazy(LoadingViewFactory4(this))

    /** Set by [showVerify]; the host's view model can only be read once the sheet is attached. */
    private var pendingPaths: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pendingPaths?.invoke()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_personal_verify

    override fun initViews() {
        val startClick = PersonalVerifyClickListener(this)
        rootView.findViewById<View>(R.id.tvOK).setOnClickListener(startClick)
        rootView.findViewById<View>(R.id.ivClose).setOnClickListener(PersonalVerifyDismissListener(this))
        val showUpdate = arguments?.getBoolean(ARG_SHOW_UPDATE, true) ?: true
        rootView.findViewById<View>(R.id.tvTip).visibility = if (showUpdate) View.VISIBLE else View.GONE
        if (arguments?.getBoolean(ARG_OPEN_VERIFY_PAGE, true) != false) {
            startClick.onSingleClick(rootView)
        }
    }

    /** Shows the sheet under [tag]; once it is attached, keeps the photo to verify in the host's view model. */
    fun showVerify(verifyPath: String, sourcePath: String, picType: Int, fm: FragmentManager, tag: String) {
        pendingPaths = { verifyViewModel.setVerifyPaths(verifyPath, sourcePath, picType) }
        show(fm, tag)
    }

    fun startVerify() {
        lifecycleScope.launch { PersonalVerifyFlow(this@PersonalVerifyFragment).run() }
    }
}
