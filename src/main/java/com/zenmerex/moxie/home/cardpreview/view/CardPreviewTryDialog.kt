/*
 * Non-cancelable bottom sheet offering a normal try and a role try; each of its three buttons
 * dismisses the sheet and reports the choice to listener.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.view.View
import android.widget.ImageView

import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

class CardPreviewTryDialog : RoundBottomSheetDialogFrag() {

    companion object {
        fun newInstance(): CardPreviewTryDialog {
            return CardPreviewTryDialog()
        }
    }

    private lateinit var normalTryLayout: View
    private lateinit var roleTryLayout: View
    private lateinit var closeImg: ImageView

    var listener: TryDialogListener? = null

    override fun initViews() {
        // Back presses and outside taps can't close the sheet, so the user must pick one of the
        // three buttons.
        isCancelable = false
        normalTryLayout = rootView.findViewById(R.id.normalTryLayout)
        roleTryLayout = rootView.findViewById(R.id.roleTryLayout)
        closeImg = rootView.findViewById(R.id.closeImg)
    }

    override fun initData() {
    }

    override fun initEvent() {
        normalTryLayout.setOnClickListener {
            dismiss()
            listener?.onNormalTryClicked()
        }
        roleTryLayout.setOnClickListener {
            dismiss()
            listener?.onRoleTryClicked()
        }
        closeImg.setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_card_preview_try
    }

    override fun transparentBg(): Boolean {
        return true
    }

    /**
     * Every dismissal, including those in initEvent, reports onDismiss, so a normal or role click
     * fires onDismiss before its own callback, and the close button fires onDismiss twice.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
    }

    interface TryDialogListener {
        fun onNormalTryClicked()
        fun onRoleTryClicked()
        fun onDismiss()
    }

}
