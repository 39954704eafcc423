/*
 * Creates a new MoxieLoading view for the makeup publish activity each time it is invoked.
 */
package app.publish.ui

import com.zenmerex.moxie.publish.view.PublishMakeupActivity
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingViewFactory(private val activity: PublishMakeupActivity) : () -> MoxieLoading {
    override fun invoke() = MoxieLoading(activity)
}
