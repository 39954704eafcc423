/*
 * Suspends while it fetches labels from the publisher, then appends them to selectedTags.
 */
package app.publish.ui

import com.zenmerex.moxie.publish.view.PublishMakeupActivity

suspend fun preloadBeautyTags(activity: PublishMakeupActivity) {
    activity.run {
        selectedTags.addAll(publisher.fetchLabels())
    }
}
