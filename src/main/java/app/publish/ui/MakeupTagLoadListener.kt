/*
 * Opens the tag picker. If the activity has no tags yet, it first loads the tag list from the
 * publisher.
 */
package app.publish.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.FlowTagSelectActivity
import com.zenmerex.moxie.publish.view.PublishMakeupActivity
import kotlinx.coroutines.launch

class MakeupTagLoadListener(val activity: PublishMakeupActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        // The launch runs in lifecycleScope, so the suspending fetch is tied to the activity's
        // lifecycle.
        activity.lifecycleScope.launch {
            if (activity.selectedTags.isNullOrEmpty()) {
                activity.selectedTags.addAll(activity.publisher.fetchLabels())
            }

            // This is checked again because the fetch may return nothing, in which case no picker
            // opens. The current labels go along as the preselected ones.
            if (!activity.selectedTags.isNullOrEmpty()) {
                FlowTagSelectActivity.start(
                    activity,
                    153,
                    labels = activity.selectedTags,
                    selectedLabels = activity.labels
                )
            }
        }
    }
}
