/*
 * Function object that builds a BeautyTargetPublisher tied to the web publish activity and its
 * lifecycle.
 */
package app.publish.ui

import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisher
import com.zenmerex.moxie.publish.view.PublishWebActivity

class WebTargetPublisherFactory(private val activity: PublishWebActivity) : () -> BeautyTargetPublisher {
    override fun invoke() = BeautyTargetPublisher(activity, activity.lifecycle)
}
