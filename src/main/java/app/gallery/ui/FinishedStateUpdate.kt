package app.gallery.ui

import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity

/**
 * Applies the finished state to the activity and refreshes its progress bar.
 */
internal class FinishedStateUpdate(
    private val activity: SelectMakeupUserImgGalleryActivity,
    private val finished: Boolean
) {
    fun invoke() {
        // State is set before the refresh so the progress bar reflects the new finished value.
        activity.loadingInProgress = finished
        activity.updateProgressBar()
    }
}
