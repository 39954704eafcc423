/*
 * Fetches the publish label config on the IO dispatcher and returns its labels as a list.
 */
package app.publish.presenter

import kotlinx.coroutines.withContext
import com.zenmerex.moxie.publish.bean.Label
import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisherV2
import kotlinx.coroutines.Dispatchers

suspend fun BeautyTargetPublisherV2.loadLabels() : List<Label> {
    val labels = ArrayList<Label>()

    withContext(Dispatchers.IO) {
        // Missing data or missing labels yield an empty list rather than an error.
        publishService.fetchLabelConfig().data?.labels?.let {
            labels.addAll(it)
        }
    }

    return labels
}
