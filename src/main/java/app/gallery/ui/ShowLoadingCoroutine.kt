/*
 * Shows the gallery activity's loading dialog, and DismissLoadingCoroutine closes it.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity

suspend fun SelectMakeupUserImgGalleryActivity.ShowLoadingCoroutine() {
    loadingDialog.show()
}
