/*
 * Shows the privacy terms as a bottom sheet that cannot be cancelled, so only its agree and
 * disagree buttons close or act on it. The Privacy record arrives through arguments and fills the
 * views in initData. Agreeing stores the record's version, dismisses the dialog and, through the
 * PrivacyDialogListener bridge, sends the splash activity on to its target screen. Disagreeing
 * only shows a toast. Links in the HTML description open through GotoHandler.
 */
package com.zenmerex.moxie.login

import android.os.Bundle
import android.widget.TextView
import app.core.SplashBridgeImpl
import app.login.PrivacyChecker
import app.login.PrivacyDialogListener
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.SplashActivity
import com.zenmerex.moxie.login.bean.Privacy
import com.zenmerex.pep.R
import org.sufficientlysecure.htmltextview.HtmlTextView

class PrivacyDialog : RoundBottomSheetDialogFrag() {

    companion object {



        /**
         * The privacy data goes through arguments, but the listener is a plain field, so a dialog
         * re-created from saved state takes a new one for the splash it is shown over (initData).
         */
        fun newInstance(privacy: Privacy, listener: PrivacyListener): PrivacyDialog {

            return PrivacyDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("key_privacy", privacy)
                }
                this.listener = listener
            }
        }
    }

    private var privacy:Privacy? = null

    private lateinit var titleTv: TextView
    private lateinit var descTv: HtmlTextView
    private lateinit var disAgreeTv: TextView
    private lateinit var agreeTv: TextView

    private var listener: PrivacyListener? = null

    /**
     * The shared privacyShowing flag is cleared only when a listener is set, which is always true
     * once initData has run.
     */
    override fun dismiss() {
        super.dismiss()
        if (listener != null) {
            PrivacyChecker.privacyShowing = false
        }
    }

    override fun getLayoutResId() = R.layout.dialog_privavy

    override fun initData() {
        // A missing listener is rebuilt around the host SplashActivity. On any other host the
        // bridge is null, so agreeing later skips the routing step.
        if (listener == null) listener = PrivacyDialogListener((activity as? SplashActivity)?.let { SplashBridgeImpl(it) })
        val privacy = arguments?.getParcelable("key_privacy") as Privacy?
        if (privacy != null) {
            this.privacy = privacy
            titleTv.text = privacy.privacyTitle
            descTv.setHtml(privacy.privacyDesc)
            agreeTv.text = privacy.privacyAgreeTxt
            disAgreeTv.text = privacy.privacyDisagreeTxt
        } else {
            // Without a Privacy record there is nothing to show, so the dialog closes.
            dismiss()
        }
    }

    override fun initEvent() {
        agreeTv.setOnClickListener {
            val tempPrivacy = privacy ?: return@setOnClickListener
            KV.saveAppValue("cur_show_privacy", tempPrivacy.privacyVersion)
            dismiss()
            listener?.let {
                // The listener must be a PrivacyDialogListener; any other PrivacyListener makes
                // this cast throw.
                val dialogListener = it as PrivacyDialogListener
                MoxieApplication.restorePrivacy()
                dialogListener.listener?.let { core ->
                    (core as SplashBridgeImpl).activity.routeToTargetScreen()
                }
            }
        }
        disAgreeTv.setOnClickListener {
            // The dialog stays open and only the record's disagree toast appears.
            val privacy = privacy ?: return@setOnClickListener
            privacy.isUpgrade
            privacy.run {
                Toaster.show(privacy.privacyDisagreeToast, Toaster.LENGTH_SHORT)
            }
        }
        descTv.setOnClickATagListener { _, href ->
            context ?: return@setOnClickATagListener
            // Taps are ignored while the dialog has no context or when the link has no href.
            href ?: return@setOnClickATagListener
            GotoHandler.executeGoto(context!!, href)
        }
    }

    override fun initViews() {
        // Turns off closing by back press or outside tap.
        isCancelable = false
        // initData and initEvent use these lateinit views, so this method has to run before them.
        titleTv = rootView.findViewById(R.id.titleTv)
        descTv = rootView.findViewById(R.id.descTv)
        disAgreeTv = rootView.findViewById(R.id.disAgreeTv)
        agreeTv = rootView.findViewById(R.id.agreeTv)
    }

    override fun transparentBg() = true

    interface PrivacyListener


}
