/*
 * Suspending step that resets the role preview's default selection, fills the shared preview
 * bitmaps from the given file, then applies the matching video config.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import java.io.File

suspend fun loadRoleImages(activity: RolePreviewActivity, it: File) {
    activity.initDefaultSelection()
    RolePreviewActivity.previewBitmaps = RoleGuideTakePhotoActivity.extractBitmaps(it)
    activity.applyMatchingVideoConfig()
}
