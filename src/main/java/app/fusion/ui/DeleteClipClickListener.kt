/*
 * Asks the user to confirm deleting a clip shown in PersonalMiniClipDetailDialogFragment.
 * Confirming closes the alert and the detail fragment, then reports the clip to the fragment's
 * listener. Cancel only closes the alert. Every button press is first passed to VdsAgent.clickOn.
 */
package app.fusion.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import com.tellavo.framework.ext.MClickListener
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.view.PersonalMiniClipDetailDialogFragment
import com.zenmerex.pep.R

class DeleteClipClickListener(
    val fragment: PersonalMiniClipDetailDialogFragment,
) : MClickListener() {
    override fun onSingleClick(v: View) {
        AlertDialog
            .Builder(v.context)
            .setCancelable(true)
            .setMessage(R.string.common_confirm_delete)
            .setPositiveButton(R.string.common_confirm) { dialog: DialogInterface, which: Int ->
                VdsAgent.clickOn(dialog, which)
                dialog.dismiss()
                fragment.dismiss()
                // The listener and clip id are read after the fragment is dismissed. If either is
                // null, nothing is reported.
                val listener = fragment.let(PersonalMiniClipDetailDialogFragment::listener)
                if (null != listener) {
                    val clipId = fragment.let(PersonalMiniClipDetailDialogFragment::clipId)
                    if (clipId != null) {
                        // A local clip is reported through onItemAdded and any other clip through
                        // onItemRemoved. Both calls pass the clip's type.
                        if (fragment.let(PersonalMiniClipDetailDialogFragment::isLocalType)) {
                            listener.onItemAdded(clipId, fragment.let(PersonalMiniClipDetailDialogFragment::clipType))
                        } else {
                            listener.onItemRemoved(clipId, fragment.let(PersonalMiniClipDetailDialogFragment::clipType))
                        }
                    }
                }
            }
            .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, which: Int ->
                VdsAgent.clickOn(dialog, which)
                dialog.dismiss()
            }
            .create()
            .show()
        // This runs right after show() returns, so the alert's window has already been created
        // when it is called.
        VdsAgent.trySaveNewWindow()
    }
}
