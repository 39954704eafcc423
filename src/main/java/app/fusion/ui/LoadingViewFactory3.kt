/*
 * Builds a new MoxieLoading view for the given activity each time it is invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.TakePhotoActivity
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingViewFactory3(private val activity: TakePhotoActivity) : () -> MoxieLoading {
    override fun invoke() = MoxieLoading(activity)
}
