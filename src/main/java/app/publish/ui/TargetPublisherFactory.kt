/*
 * Function object that builds a new BeautyTargetPublisherV2 tied to the makeup publish activity
 * and its lifecycle.
 */
package app.publish.ui

import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisherV2
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class TargetPublisherFactory(private val activity: PublishMakeupActivity) :
    () -> BeautyTargetPublisherV2 {
    override fun invoke() = BeautyTargetPublisherV2(activity, activity.lifecycle)
}
