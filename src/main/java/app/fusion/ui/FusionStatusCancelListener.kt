/*
 * Click handler that dismisses the fusion status fragment, then reports the flow and processing
 * task to its listener.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionStatusFragment

class FusionStatusCancelListener(
    private val fragment: FusionStatusFragment
) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
        // No status or task id means no report.
        val taskId = fragment.viewModel.getFusionStatus().value?.processingTaskId ?: return
        fragment.statusListener?.onRangeSelect(fragment.flowId, taskId)
    }
}
