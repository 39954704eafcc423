/*
 * Builds a role profile from the given Uri; failures go to the screen's error handler.
 */
package app.gallery.ui

import android.net.Uri
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity

internal suspend fun Select2DRoleGalleryActivity.loadRoleProfile(item: Uri) {
    runCatching {
        roleViewModel.createProfile(item)
    }.onSuccess { profile ->
        loadingDialog.dismiss()
        // A null profile leaves the screen open after the dialog is dismissed.
        profile?.let {
            finishWithProfile(it)
        }
    }.onFailure { e ->
        handleMakeError(e)
        loadingDialog.dismiss()
    }
}
