/*
 * Returns the labels chosen on the flow-tag screen to the screen that opened it, then closes it.
 */
package app.publish.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.view.FlowTagLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.publish.bean.Label
import com.zenmerex.moxie.publish.view.FlowTagSelectActivity

class FlowTagConfirmListener(val activity: FlowTagSelectActivity, val labels: ArrayList<Label>) : MClickListener() {

    override fun onSingleClick(view: View) {
        // If vgFlowTag is not found, nothing happens and the screen stays open.
        activity.findViewById<FlowTagLayout>(R.id.vgFlowTag)?.run {
            val selectedLabel = arrayListOf<Label>()

            // labels must line up with the children by index. For example, if children 0 and 2 are
            // selected, the result is labels[0] and labels[2].
            for (i in 0 until childCount) {
                if (getChildAt(i).isSelected) {
                    selectedLabel += labels[i]
                }
            }

            // The result is RESULT_OK even when no tag is selected, in which case an empty list is
            // sent under "selected label".
            Intent().run {
                putParcelableArrayListExtra("selected label", selectedLabel)
                activity.setResult(Activity.RESULT_OK, this)
            }

            activity.finish()
        }
    }
}
