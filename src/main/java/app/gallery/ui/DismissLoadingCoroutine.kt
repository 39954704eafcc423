/*
 * Closes the gallery activity's loading dialog and is the counterpart of ShowLoadingCoroutine.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity

suspend fun SelectMakeupUserImgGalleryActivity.DismissLoadingCoroutine() {
    loadingDialog.dismiss()
}
