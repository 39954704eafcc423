/*
 * On a single click, calls onAction on the dialog's queue transaction; when there is none, the
 * click does nothing.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.QueueDialogFragment

class QueueDialogClickListener(private val dialog: QueueDialogFragment): MClickListener() {
    override fun onSingleClick(view: View) {
        QueueDialogFragment.getQueueTransaction(dialog)?.onAction()
    }
}
