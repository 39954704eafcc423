/*
 * Dismisses the queue dialog on a single click. When a task id is set, it then reports the flow id
 * and task id to the dialog's queue transaction, if there is one.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.QueueDialogFragment

class QueueDialogCloseListener(
    private val dialogFragment: QueueDialogFragment
) : MClickListener() {
    override fun onSingleClick(view: View) {
        dialogFragment.dismiss()
        dialogFragment.taskId?.let { taskId ->
            QueueDialogFragment.getQueueTransaction(dialogFragment)?.onActionData(dialogFragment.flowId, taskId)
        }
    }
}
