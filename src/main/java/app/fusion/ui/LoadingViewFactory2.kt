package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity

/**
 * Creates the loading view for the take-photo activity.
 */
class LoadingViewFactory2(
    private val activity: MainTakePhotoActivity,
) : () -> com.zenmerex.moxie.widget.MoxieLoading {
    /**
     * Builds a new loading view on each call; callers that want one instance must keep it
     * themselves.
     */
    override fun invoke(): com.zenmerex.moxie.widget.MoxieLoading = com.zenmerex.moxie.widget.MoxieLoading(activity)
}
