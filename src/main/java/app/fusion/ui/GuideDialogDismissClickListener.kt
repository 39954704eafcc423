/*
 * Closes the pick-image guide dialog on click, first notifying the listener through onConfirm.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PickImgGuideDialogFragment

/**
 * 同时按 onConfirm 回调并关闭。
 */
class GuideDialogDismissClickListener(
    private val fragment: PickImgGuideDialogFragment,
) : MClickListener(500L) {
    override fun onSingleClick(v: View) {
        // With no listener set, the dialog still dismisses.
        fragment.listener?.onConfirm()
        fragment.dismiss()
    }
}
