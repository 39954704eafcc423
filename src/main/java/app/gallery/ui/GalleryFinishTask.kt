/*
 * Sets the gallery's loading flag, then refreshes its progress bar.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity

internal suspend fun Select2DRoleGalleryActivity.finishGallery(finished: Boolean) {
    pickerLoading = finished
    refreshProgressBar()
}
