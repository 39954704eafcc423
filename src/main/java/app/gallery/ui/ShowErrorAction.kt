package app.gallery.ui

import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity

/**
 * Passes a failed image pick to the activity's onPickError.
 */
internal class ShowErrorAction(
    private val activity: SelectMakeupUserImgGalleryActivity,
    private val e: Throwable
) {
    /**
     * Runs on the caller's thread; the loader invokes it on Dispatchers.Main after a failed
     * resolve.
     */
    fun invoke() {
        activity.showPickError(e)
    }
}
